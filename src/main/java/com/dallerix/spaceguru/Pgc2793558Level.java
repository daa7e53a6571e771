/*
 * Defines the PGC 2793558 target. createLevel prepares the activity's sub-menu, builds a
 * SpawnLevel with fixed parameters, runs the shared intro and then sets a fixed spawn sequence;
 * buildBackground uses preset 7.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

class Pgc2793558Level extends GalaxyTarget
{
    Pgc2793558Level(Vector targets) {
        super(targets);
    }
    
    @Override
    public Star createLevel(final GameWorld gameWorld, int n) {
        gameWorld.getGame().getActivity().prepareSubMenu();
        final SpawnLevel spawnLevel = new SpawnLevel(gameWorld, this.getName(), this.getSubtitleRes(), 84.0f, 457.0f, 48.0f, .4f, 5.0f);
        this.runIntro(spawnLevel, gameWorld, n);
        // Set after runIntro; the sequence is one 3 followed by five 1s.
        spawnLevel.getSpawnPicker().setSequence(new int[] { 3, 1, 1, 1, 1, 1 });
        return spawnLevel;
    }
    
    @Override
    public String getName() {
        return "PGC 2793558";
    }
    
    @Override
    public int getSubtitleRes() {
        return R.string.PGC_2793558_Subtitle;
    }
    
    @Override
    public void buildBackground(final BoxFactory boxFactory) {
        ScenePresets.buildPreset7(boxFactory);
    }
}
