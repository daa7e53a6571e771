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
     * Creates the event with its parent targets.
     */
    Galaxy83868Event( Vector parents ) { super( parents ); }

    @Override
    public Star createScreen( GameWorld things, int index ) {
        things.getGame().getActivity().prepareSubMenu();
        final SpawnLevel planet = new SpawnLevel(
                things, getName(), getSubtitleRes(),
                78, 312, 0, 0.3f, 3 );
        runIntro( planet, things, index );
        // The text is added after runIntro.
        planet.addText( R.string.PGC_83868_Text1, 4 );
        return planet;
    }

    @Override
    public String getName() {
        return "PGC 83868";
    }

    @Override
    public int getSubtitleRes() { return R.string.PGC_83868_Subtitle; }

    @Override
    public void unlock( BoxFactory factory ) {
        // The seed is the galaxy number, so the same layout is built each time.
        ScenePresets.buildPreset2Seeded( factory, 83868L );
    }

    @Override
    public void onEnter( Star data, GameWorld world ) {
        // On entry the star spawns 1, 2 or 3 cells at a time with weights 0.85, 0.1 and 0.
        data.getSpawnPicker().set( 0.85f, 0.1f, 0.0f );
    }
}
