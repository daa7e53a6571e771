package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.levels.FirstStepsLevel;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

/**
 * Handles galaxy PGC 42682.
 */
@SuppressWarnings ("ClassNamingConvention")
class Galaxy42682Event extends GalaxyTarget {

    /**
     * Creates the event and adds it to the galaxies.
     */
    Galaxy42682Event( Vector galaxies ) { super( galaxies ); }

    @Override
    public Star createLevel( GameWorld world, int index ) {
        // This level adds its text after runIntro.
        world.getGame().getActivity().prepareSubMenu();
        final SpawnLevel level = new FirstStepsLevel(
                world, getName(), getSubtitleRes(),
                47, 145, 0, 0.25f, 3 );
        runIntro( level, world, index );
        level.addText( R.string.PGC_42682_Text, 4 );

        return level;
    }

    @Override
    public String getName() {
        return "PGC 42682";
    }

    @Override
    public int getSubtitleRes() { return R.string.PGC_42682_Subtitle; }

    @Override
    public void buildBackground( BoxFactory factory ) {
        // The galaxy number is the seed, so the preset layout is the same on every build.
        ScenePresets.buildPreset2Seeded( factory, 42682L );
    }

    @SuppressWarnings ( "TypeMayBeWeakened" )
    @Override
    public void onEnter( Star star, GameWorld world ) {
        // On entry the star spawns one cell at a time: weights 0.85, 0 and 0 for 1, 2 and 3.
        star.getSpawnPicker().set( 0.85f, 0, 0 );
    }
}
