package com.dallerix.spaceguru;

import com.dallerix.noise.Scene;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.constellation.SunEraser;
import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

class Pgc40376Level extends GalaxyTarget {

    Pgc40376Level(Vector scenes) {
        super(scenes);
    }

    @Override
    public Star createScreen(GameWorld gameWorld, int flags) {

        PlayerDataStore store = gameWorld.getGame().getHost().getPlayerDataStore();

        Class intelClass = SunEraser.class;
        // Stored before the level is built, so getConstellationClass below reads back this value
        // when the style is applied.
        store.setConstellationClass(intelClass.getName(), 1);

        SpawnLevel level = new SpawnLevel(gameWorld,
                getTitle(),
                getSubtitleRes(),
                65f,
                412f,
                37f,
                0.45f,
                5f);


        runIntro(level, gameWorld, flags);

        SunEraser intel = new SunEraser();
        intel.applyStyle(store.getConstellationClass(intelClass.getName()));
        // One trail instance is shared by both requirement texts.
        StrokeTrail strokeTrail = new StrokeTrail(intel);

        level.addTextWith(strokeTrail.getTarget().getRequirementInfo(), 8, null, strokeTrail);
        // The requirement depends on the current sun's type.
        level.addTextWith(strokeTrail.getTarget().getRequirement(gameWorld.getSun().getType()), 8, null, strokeTrail);

        // Two Orb2 entries differing in the second and third arguments (2 with 0.0f, 3 with 0.3f).
        // Both pass Integer.MAX_VALUE last.
        level.getSpawner().addSpawn(Orb2.class, 2, 0.0f, 0, Integer.MAX_VALUE);
        level.getSpawner().addSpawn(Orb2.class, 3, 0.3f, 0, Integer.MAX_VALUE);

        // Added after the constellation texts and spawns, in this order.
        level.addText(R.string.PGC_40376_Text1, 8);
        level.addText(R.string.PGC_40376_Text2, 8);

        return level;
    }

    @Override
    public String getTitle() {
        return "PGC 40376";
    }

    @Override
    public int getSubtitleRes() {
        return R.string.PGC_40376_Subtitle;
    }

    @Override
    public void unlock(Scene scene) {
        ScenePresets.buildPreset2(scene);
    }
}
