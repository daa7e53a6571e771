/*
 * Builds the level for the galaxy target "PGC 40928". It uses an EmitterLevel, a SpawnLevel
 * subtype, driven by two BurstPatterns that share 4.5 as their first value and differ in the
 * second (0.25 and 0.75). The level runs the shared intro and adds two texts, each with 6 as its
 * second argument. Its background is preset 3, seeded with the number from its name.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.levels.BurstPattern;
import com.dallerix.spaceguru.levels.EmitterLevel;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

class Pgc40928Level extends GalaxyTarget {

    Pgc40928Level(Vector targets) {
        super(targets);
    }

    @Override
    public Star createLevel(GameWorld gameWorld, int flags) {

        SpawnLevel level = new EmitterLevel(gameWorld,
                getName(),
                getSubtitleRes(),
                480f,
                942f,
                68f,
                0.45f,
                5f,
                new BurstPattern(4.5f, 0.25f),
                new BurstPattern(4.5f, 0.75f));

        runIntro(level, gameWorld, flags);

        level.addText(R.string.PGC_40928_Text1, 6f);
        level.addText(R.string.PGC_40928_Text2, 6f);

        return level;
    }

    @Override
    public String getName() {
        return "PGC 40928";
    }

    @Override
    public int getSubtitleRes() {
        return R.string.PGC_40928_Subtitle;
    }

    @Override
    public void buildBackground(BoxFactory scene) {
        ScenePresets.buildPreset3Seeded(scene, 40928);
    }

}
