/*
 * Builds the level for the galaxy target "PGC 40142": a SpawnLevel with fixed tuning values and
 * the shared intro. It then schedules a BurstEffectAction at 8.5 and adds two texts, each with 8
 * as its second argument and a shared FreezeZone attached. Its background is preset 3.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.enemies.FreezeZone;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

class Pgc40142Level extends GalaxyTarget {

    Pgc40142Level(Vector targets) {
        super(targets);
    }

    @Override
    public Star createLevel(GameWorld gameWorld, int flags) {

        SpawnLevel level = new SpawnLevel(gameWorld,
                getName(),
                getSubtitleRes(),
                112f,
                467f,
                97f,
                0.45f,
                5f);


        runIntro(level, gameWorld, flags);

        level.addCallbackAt(8.5f, new BurstEffectAction(this, level, gameWorld));

        // Created with this world as its first argument; the single instance goes to both
        // addTextWith calls.
        FreezeZone freezeZone = new FreezeZone(gameWorld, 65, 0.67f);

        level.addTextWith(R.string.PGC_40142_Text1, 8, freezeZone, null);
        level.addTextWith(R.string.PGC_40142_Text2, 8, freezeZone, null);

        return level;
    }

    @Override
    public String getName() {
        return "PGC 40142";
    }

    @Override
    public int getSubtitleRes() {
        return R.string.PGC_40142_Subtitle;
    }

    @Override
    public void buildBackground(BoxFactory scene) {
        ScenePresets.buildPreset3(scene);
    }

}
