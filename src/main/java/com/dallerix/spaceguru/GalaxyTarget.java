/*
 * Base for the galaxy targets: each subclass names itself, gives a subtitle resource, builds a
 * background scene and creates its level. Creating a target appends it to the given list and gives
 * it a 1-based index from that list's size. runIntro replays onEnter across targets up to a given
 * index and restores saved constellation levels into the new game world.
 */
package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;

import java.io.Serializable;
import java.util.Vector;

public abstract class GalaxyTarget implements Serializable {

    private int index;

    public GalaxyTarget(Vector galaxies) {
        // The index is read before adding, so the first target gets 1 and the second 2.
        this.index = galaxies.size() + 1;
        galaxies.add(this);
    }

    public int getIndex() {
        return index;
    }

    public abstract int getSubtitleRes();

    public abstract String getName();

    public abstract void buildBackground(BoxFactory factory);

    public void  onEnter(Star star, GameWorld gameWorld) {
    }

    public abstract Star createLevel(GameWorld gameWorld, int index);

    /**
     * Calls onEnter on the first index + 1 galaxies. Then every constellation with a saved level
     * above 0 is reset to it and added to the constellation tracker.
     */
    protected static void runIntro(Star star, GameWorld gameWorld, int index) {
        SpaceGuruActivity activity = gameWorld.getGame().getActivity();
        int count = 0;
        // The break comes after the call, so an index below 0 still enters the first target, and
        // index 2 enters three.
        for (GalaxyTarget galaxy : (Vector<GalaxyTarget>) activity.getGalaxyTargets()) {
            galaxy.onEnter(star, gameWorld);
            count++;
            if (index < count) break;
        }

        PlayerDataStore playerData = gameWorld.getGame().getActivity().getPlayerData();
        for (Constellation constellation : (Vector<Constellation>) activity.getConstellations()) {
            // Saved levels are keyed by the constellation's fully qualified class name, so
            // instances of one class share one value.
            int level = playerData.getConstellationClass(constellation.getClass().getName());
            if (level > 0) {
                constellation.reset();
                constellation.setLevel(level);
                gameWorld.getConstellationTracker().add(new StrokeTrail(constellation));
            }
        }

    }


}
