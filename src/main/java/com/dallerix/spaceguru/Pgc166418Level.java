/*
 * Builds the level for the galaxy target "PGC 166418": a SpawnLevel with fixed tuning values,
 * followed by the shared intro. It then schedules a BlackHoleSpawnAction at 4 and queues three
 * story texts, each with 5 as its second argument. Its background is preset 2 with a fixed seed.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.enemies.BlackHole;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

class Pgc166418Level extends GalaxyTarget {

    Pgc166418Level(Vector targets) {
        super(targets);
    }

    @Override
    public Star createLevel(GameWorld gameWorld, int flags) {

        SpawnLevel level = new SpawnLevel(gameWorld,
                getName(),
                getSubtitleRes(),
                87f,
                320f,
                132f,
                0.45f,
                4f);


        // The intro runs on the new level before the callback and texts are added to it.
        runIntro(level, gameWorld, flags);

        level.addCallbackAt(4f, new BlackHoleSpawnAction(this, level, gameWorld));

        // This single BlackHole instance is passed to all three addTextWith calls below.
        BlackHole bossEnemy = new BlackHole(gameWorld, 1, 1, 0, 1, 1, 1, 1, 1, 1);
        level.addTextWith(R.string.PGC_166418_Text1, 5, bossEnemy, null);
        level.addTextWith(R.string.PGC_166418_Text2, 5, bossEnemy, null);
        level.addTextWith(R.string.PGC_166418_Text3, 5, bossEnemy, null);

        return level;
    }

    @Override
    public String getName() {
        return "PGC 166418";
    }

    @Override
    public int getSubtitleRes() {
        return R.string.PGC_166418_Subtitle;
    }

    @Override
    public void buildBackground(BoxFactory scene) {
        // The seed equals the number in the title, so this target always builds the same scene.
        ScenePresets.buildPreset2Seeded(scene, 166418);
    }

}
