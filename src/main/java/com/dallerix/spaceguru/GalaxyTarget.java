package com.dallerix.spaceguru;

import com.dallerix.geometry.BoxFactory;

import java.io.Serializable;
import java.util.Vector;

/**
 * A target adds itself to the shared list when constructed. Construction order therefore fixes
 * each index.
 */
public abstract class GalaxyTarget implements Serializable {

    private int index;

    public GalaxyTarget(Vector allGoals) {
        // 1-based: the first target created gets 1, the second 2.
        this.index = allGoals.size() + 1;
        allGoals.add(this);
    }

    public int getIndex() {
        return index;
    }

    public abstract int getSubtitleRes();

    public abstract String getName();

    public abstract void unlock(BoxFactory factory);

    public void  onEnter(Star star, GameWorld gameWorld) {
    }

    public abstract Star createScreen(GameWorld gameWorld, int index);

    /**
     * Calls onEnter on the first index + 1 constellations. Then every star with a saved class
     * above 0 is reset to it and added to the power meter.
     */
    protected static void runIntro(Star star, GameWorld gameWorld, int index) {
        SpaceGuruActivity activity = gameWorld.getGame().getActivity();
        int count = 0;
        for (GalaxyTarget i : (Vector<GalaxyTarget>) activity.getGalaxyTargets()) {
            i.onEnter(star, gameWorld);
            count++;
            if (index < count) break;
        }

        PlayerDataStore waypoints = gameWorld.getGame().getActivity().getPlayerData();
        for (Constellation i : (Vector<Constellation>) activity.getConstellations()) {
            int classIndex = waypoints.getConstellationClass(i.getClass().getName());
            if (classIndex > 0) {
                i.reset();
                i.setLevel(classIndex);
                gameWorld.getConstellationTracker().add(new StrokeTrail(i));
            }
        }

    }


}
