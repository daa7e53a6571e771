/*
 * Defines one galaxy target whose level is a FlareLevel with a three-part tutorial: two queued
 * texts, then a third shown through showText. Constructing it registers it in the shared target
 * list, and its background is built from a fixed seed.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.levels.FlareLevel;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

class FuseTarget extends GalaxyTarget {
    FuseTarget(Vector allGoals) {
        super(allGoals);
    }

    @Override
    public int getSubtitleRes() {
        return R.string.PGC_3074078_Subtitle;
    }

    @Override
    public String getName() {
        return "PGC 3074078";
    }

    /**
     * Left empty, so runIntro calls on this target add nothing.
     */
    @Override
    public void onEnter(Star star, GameWorld gameWorld) {

    }

    @Override
    public Star createLevel(GameWorld gameWorld, int index) {
        SpawnLevel starLevel = new FlareLevel(gameWorld, getName(), getSubtitleRes(), 44, 72, 0, 0,0);
        // runIntro replays earlier targets' onEnter and restores saved constellations before this
        // target's texts are queued.
        runIntro(starLevel, gameWorld, index);
        starLevel.addText(R.string.Tut_Fuse1, 4);
        starLevel.addText(R.string.Tut_Fuse2, 4);
        starLevel.showText(5 + 2, 5 + 2, R.string.Tut_Fuse3);
        return starLevel;
    }

    @Override
    public void buildBackground(BoxFactory factory) {
        // The seed matches the number in getName, so the background scene is the same each time.
        ScenePresets.buildPreset2Seeded(factory, 3074078L);
    }


}
