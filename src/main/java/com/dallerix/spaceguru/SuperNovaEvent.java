/*
 * Defines the PGC 3074364 event. createLevel builds a RayLevel instead of a plain SpawnLevel,
 * queues a tutorial line and runs the shared intro. buildBackground seeds preset 2 with the galaxy
 * number, and onEnter does nothing.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;
import com.dallerix.geometry.ScenePresets;
import com.dallerix.spaceguru.levels.RayLevel;
import com.dallerix.spaceguru.levels.SpawnLevel;
import com.dallerix.spacegurulite.R;

import java.util.Vector;

/**
 * Handles galaxy PGC 3074364.
 */
class SuperNovaEvent extends GalaxyTarget {

    /**
     * Creates the event with its parent targets.
     */
    SuperNovaEvent( Vector targets ) { super( targets ); }

    @Override
    public Star createLevel( GameWorld gameWorld, int index ) {
        gameWorld.getGame().getActivity().prepareSubMenu();
        final SpawnLevel level = new RayLevel(
                gameWorld, getName(), getSubtitleRes(),
                60, 155, 0, 0, 0 );
        // The text is added before runIntro here, whereas the other galaxy events that add text do
        // so after it.
        level.addText( R.string.Tut_SuperNova1, 4 );
        runIntro( level, gameWorld, index );
        return level;
    }

    @Override
    public String getName() {
        return "PGC 3074364";
    }

    @Override
    public int getSubtitleRes() { return R.string.PGC_3074364_Subtitle; }

    @Override
    public void buildBackground( BoxFactory factory ) {
        // The galaxy number is the seed, so every build gives the same preset layout.
        ScenePresets.buildPreset2Seeded( factory, 3074364L );
    }

    /**
     * Entering leaves the star's spawn picker untouched, while some other galaxy events set spawn
     * weights here.
     */
    @Override
    public void onEnter( Star star, GameWorld world ) {

    }
}
