/*
 * Defines the PGC 2801561 target, which brings in YinYang enemies. createLevel builds a
 * SpawnLevel, runs the shared intro, queues two texts tied to a sample YinYang and registers
 * YinYang with the spawn picker. onEnter adds a second YinYang entry plus joint entries, and
 * buildBackground uses preset 8.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.enemies.YinYang;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

class Pgc2801561Level extends GalaxyTarget
{
    Pgc2801561Level(final Vector targets) {
        super(targets);
    }
    
    @Override
    public Star createLevel(final GameWorld gameWorld, int n) {
        final SpawnLevel spawnLevel = new SpawnLevel(gameWorld, this.getName(), this.getSubtitleRes(), 214.0f, 683.0f, 81.0f, .6f, 7.0f);

        this.runIntro(spawnLevel, gameWorld, n);

        // This instance is only handed to the two texts; spawned YinYangs come from the picker
        // entry by class.
        YinYang yinYang = new YinYang(gameWorld);
        spawnLevel.addTextWith(R.string.PGC_2801561_YinYang, 4, yinYang, null);
        spawnLevel.addTextWith(R.string.PGC_2801561_Hint, 4, yinYang, null);
        spawnLevel.getSpawnPicker().addEntry(YinYang.class, null, .15f, 4, Integer.MAX_VALUE);

        return spawnLevel;
    }
    
    @Override
    public String getName() {
        return "PGC 2801561";
    }
    
    @Override
    public int getSubtitleRes() {
        return R.string.PGC_2801561_Subtitle;
    }
    
    @Override
    public void buildBackground(final BoxFactory boxFactory) {
        ScenePresets.buildPreset8(boxFactory);
    }
    
    @Override
    public void onEnter(final Star star, final GameWorld gameWorld) {
        // Added on entering, with .06 and 3 where createLevel used .15 and 4.
        star.getSpawnPicker().addEntry(YinYang.class, null, .06f, 3, Integer.MAX_VALUE);
        // The three joint values .82, .15 and .03 add up to 1.0.
        star.getSpawnPicker().addJointEntries(.82f, .15f, .03f);
    }
}
