/*
 * Builds the level for the galaxy target "PGC 2793563": a SpawnLevel with fixed tuning values and
 * the shared intro, whose spawn picker then gets a fixed sequence. Its background is preset 6.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

class Pgc2793563Level extends GalaxyTarget {

    Pgc2793563Level(Vector targets) {
        super(targets);
    }

    @Override
    public Star createLevel(GameWorld gameWorld, int flags) {

        SpawnLevel level = new SpawnLevel( gameWorld,
                getName(),
                getSubtitleRes(),
                133f,
                776f,
                61f,
                0.4f,
                5f );

        runIntro(level, gameWorld, flags);

        // The sequence is set after runIntro, so it replaces whatever order the picker held at
        // that point.
        level.getSpawnPicker().setSequence( new int[] { 3, 1, 1, 1 } );

        return level;

    }

    @Override
    public String getName() {
        return "PGC 2793563";
    }

    @Override
    public int getSubtitleRes() {
        return R.string.PGC_2793563_Subtitle;
    }

    @Override
    public void buildBackground( BoxFactory scene ) {
        ScenePresets.buildPreset6( scene );
    }
}
