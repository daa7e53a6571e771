/*
 * Builds the level for the galaxy target "PGC 40376". It first makes sure the player's SunEraser
 * constellation class is at least 1, then builds a SpawnLevel, runs the intro, and schedules two
 * actions on a StrokeTrail around an eraser set to the stored class. It adds two Orb2 spawn
 * entries and two texts. Its background is preset 2.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.constellation.SunEraser;
import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

class Pgc40376Level extends GalaxyTarget {

    Pgc40376Level(Vector targets) {
        super(targets);
    }

    @Override
    public Star createLevel(GameWorld gameWorld, int flags) {

        PlayerDataStore store = gameWorld.getGame().getActivity().getPlayerData();

        // The class name is the key for both the store write and the read below, so both must use
        // the same class.
        Class eraserClass = SunEraser.class;
        // Raised to at least 1 before the level is built (a higher stored class is kept), so
        // getConstellationClass below reads back the player's class when the level is set.
        store.setConstellationClass(eraserClass.getName(), 1);

        SpawnLevel level = new SpawnLevel(gameWorld,
                getName(),
                getSubtitleRes(),
                65f,
                412f,
                37f,
                0.45f,
                5f);


        runIntro(level, gameWorld, flags);

        SunEraser eraser = new SunEraser();
        // The eraser takes the stored class, so a class above 1 is not lowered for this level.
        eraser.setLevel(store.getConstellationClass(eraserClass.getName()));
        StrokeTrail strokeTrail = new StrokeTrail(eraser);

        // Both scheduled actions share one StrokeTrail: first its general requirement info, then
        // the requirement for the current difficulty index.
        level.scheduleAction(strokeTrail.getTarget().getRequirementInfo(), 8, null, strokeTrail);
        level.scheduleAction(strokeTrail.getTarget().getRequirement(gameWorld.getDifficultyInfo().getIndex()), 8, null, strokeTrail);

        // Two Orb2 entries differ only in their second and third arguments, 2 at 0.0 and 3 at 0.3.
        level.getSpawnPicker().addEntry(Orb2.class, 2, 0.0f, 0, Integer.MAX_VALUE);
        level.getSpawnPicker().addEntry(Orb2.class, 3, 0.3f, 0, Integer.MAX_VALUE);

        level.addText(R.string.PGC_40376_Text1, 8);
        level.addText(R.string.PGC_40376_Text2, 8);

        return level;
    }

    @Override
    public String getName() {
        return "PGC 40376";
    }

    @Override
    public int getSubtitleRes() {
        return R.string.PGC_40376_Subtitle;
    }

    @Override
    public void buildBackground(BoxFactory scene) {
        ScenePresets.buildPreset2(scene);
    }
}
