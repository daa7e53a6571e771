package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.levels.MeteorLevel;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

/**
 * Target whose screen is a MeteorLevel with two tutorial texts. Its background scene is seeded with
 * the number in its name.
 */
class NovaTarget extends GalaxyTarget {
    NovaTarget(Vector targets) {
        super(targets);
    }

    @Override
    public int getSubtitleRes() {
        return R.string.PGC_3079399_Subtitle;
    }

    @Override
    public String getName() {
        return "PGC 3079399";
    }

    @Override
    public void onEnter(Star star, GameWorld gameWorld) {

    }

    @Override
    public Star createLevel(GameWorld gameWorld, int index) {
        SpawnLevel starLevel = new MeteorLevel(gameWorld, getName(), getSubtitleRes(), 55, 141, 0, 0, 0);
        runIntro(starLevel, gameWorld, index);
        starLevel.addText(R.string.Tut_Nova1, 4);
        starLevel.addText(R.string.Tut_Nova2, 4);
        return starLevel;
    }

    @Override
    public void buildBackground(BoxFactory factory) {
        // The seed matches the number in getName, so the same scene is built every time.
        ScenePresets.buildPreset2Seeded(factory, 3079399L);
    }


}
