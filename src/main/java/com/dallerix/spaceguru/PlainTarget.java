/*
 * Registers one galaxy target and gives its name and subtitle. It creates its PulseLevel through
 * the shared runIntro step, and its empty onEnter makes runIntro calls on it change nothing.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.levels.PulseLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

/**
 * Target for a PulseLevel with no tutorial text. The background scene is seeded from the name's
 * number.
 */
class PlainTarget extends GalaxyTarget {
    /**
     * Appending happens in GalaxyTarget, so this target's index is one more than the list size
     * before it.
     */
    PlainTarget(Vector targets) {
        super(targets);
    }

    @Override
    public int getSubtitleRes() {
        return R.string.PGC_3074295_Subtitle;
    }

    @Override
    public String getName() {
        return "PGC 3074295";
    }

    @Override
    public void onEnter(Star star, GameWorld gameWorld) {

    }

    @Override
    public Star createLevel(GameWorld gameWorld, int index) {
        PulseLevel starLevel = new PulseLevel(gameWorld, getName(), getSubtitleRes(), 57, 146, 0, 0, 0);
        // Returned straight after runIntro, so the level holds only what earlier targets' onEnter
        // calls and saved constellations add.
        runIntro(starLevel, gameWorld, index);
        return starLevel;
    }

    @Override
    public void buildBackground(BoxFactory factory) {
        ScenePresets.buildPreset2Seeded(factory, 3074295L);
    }


}
