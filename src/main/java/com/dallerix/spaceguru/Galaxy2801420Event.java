/*
 * Defines the galaxy event for PGC 2801420. createLevel builds a SpawnLevel with fixed parameters
 * and runs the shared intro on it. buildBackground seeds preset 2 with the galaxy number, and
 * onEnter does nothing.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

/**
 * Handles galaxy PGC 2801420.
 */
class Galaxy2801420Event extends GalaxyTarget {

    /**
     * Creates the event and adds it to the galaxies.
     */
    Galaxy2801420Event( Vector galaxies ) { super( galaxies ); }

    @Override
    public Star createLevel( GameWorld world, int index ) {
        world.getGame().getActivity().prepareSubMenu();
        final SpawnLevel level = new SpawnLevel(
                world, getName(), getSubtitleRes(),
                55, 286, 0, 0.25f, 3 );
        // The intro is run only after the level exists, since it is handed the level it
        // introduces.
        runIntro( level, world, index );
        return level;
    }

    @Override
    public String getName() {
        return "PGC 2801420";
    }

    @Override
    public int getSubtitleRes() { return R.string.PGC_2801420_Subtitle; }

    @Override
    public void buildBackground( BoxFactory factory ) {
        ScenePresets.buildPreset2Seeded( factory, 2801420L );
    }

    /**
     * Leaves the star's spawn picker as it is, unlike the events that set spawn weights on entry.
     */
    @Override
    public void onEnter( Star star, GameWorld world ) {

    }
}
