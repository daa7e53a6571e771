/*
 * Builds the level for the galaxy target "PGC 2793559": a plain SpawnLevel with fixed tuning
 * values and the shared intro, with no added callbacks, texts or spawn changes. Its background is
 * preset 1 without a seed.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

class Pgc2793559Level extends GalaxyTarget {

    Pgc2793559Level(Vector targets) {
        super(targets);
    }

    @Override
    public Star createLevel(GameWorld gameWorld, int flags) {

        SpawnLevel level = new SpawnLevel(gameWorld,
                getName(),
                getSubtitleRes(),
                176f,
                1550f,
                165f,
                0.45f,
                4f);


        runIntro(level, gameWorld, flags);

        return level;
    }

    @Override
    public String getName() {
        return "PGC 2793559";
    }

    @Override
    public int getSubtitleRes() {
        return R.string.PGC_2793559_Subtitle;
    }

    @Override
    public void buildBackground(BoxFactory scene) {
        ScenePresets.buildPreset1(scene);
    }
}
