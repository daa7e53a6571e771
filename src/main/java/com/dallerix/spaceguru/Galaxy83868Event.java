package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

/**
 * Handles galaxy PGC 83868.
 */
class Galaxy83868Event extends GalaxyTarget {

    /**
     * Creates the event and adds it to the galaxies.
     */
    Galaxy83868Event( Vector galaxies ) { super( galaxies ); }

    @Override
    public Star createLevel( GameWorld world, int index ) {
        world.getGame().getActivity().prepareSubMenu();
        final SpawnLevel level = new SpawnLevel(
                world, getName(), getSubtitleRes(),
                78, 312, 0, 0.3f, 3 );
        runIntro( level, world, index );
        // The text is added after runIntro.
        level.addText( R.string.PGC_83868_Text1, 4 );
        return level;
    }

    @Override
    public String getName() {
        return "PGC 83868";
    }

    @Override
    public int getSubtitleRes() { return R.string.PGC_83868_Subtitle; }

    @Override
    public void buildBackground( BoxFactory factory ) {
        // The seed is the galaxy number, so the same layout is built each time.
        ScenePresets.buildPreset2Seeded( factory, 83868L );
    }

    @Override
    public void onEnter( Star star, GameWorld world ) {
        // On entry the star spawns 1, 2 or 3 cells at a time with weights 0.85, 0.1 and 0.
        star.getSpawnPicker().set( 0.85f, 0.1f, 0.0f );
    }
}
