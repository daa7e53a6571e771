/*
 * Registers one galaxy target whose level is a SwarmLevel and builds its background from a fixed
 * seed. createLevel runs the shared runIntro step first, so earlier targets' onEnter effects and
 * saved constellations are in place before the tutorial texts are queued.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spaceguru.levels.SwarmLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

/**
 * Target for a SwarmLevel with three queued tutorial texts, the last being Tut_Stabilize. The
 * background scene is seeded from the name's number.
 */
class RulesTarget extends GalaxyTarget {

    RulesTarget(Vector targets) {
        super(targets);
    }

    @Override
    public int getSubtitleRes() {
        return R.string.PGC_3079412_Subtitle;
    }

    @Override
    public String getName() {
        return "PGC 3079412";
    }

    @Override
    public void onEnter(Star star, GameWorld gameWorld) {
    }

    @Override
    public Star createLevel(GameWorld gameWorld, int index) {
        // The numeric arguments go to SwarmLevel as they stand.
        SpawnLevel level = new SwarmLevel(gameWorld, getName(), getSubtitleRes(), 43, 130, 0,0,0);
        runIntro(level, gameWorld, index);
        // The three texts are queued in this order, each with the same 4 argument.
        level.addText(R.string.Tut_Rules1, 4);
        level.addText(R.string.Tut_Rules2, 4);
        level.addText(R.string.Tut_Stabilize, 4);

        return level;
    }

    @Override
    public void buildBackground(BoxFactory factory) {
        ScenePresets.buildPreset2Seeded(factory, 3079412L);
    }
}
