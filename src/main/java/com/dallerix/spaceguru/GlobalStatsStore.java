package com.dallerix.spaceguru;

import com.dallerix.spaceguru.achievenment.BasicAchievement;
import com.dallerix.spaceguru.achievenment.ThresholdAchievement;

import java.util.Vector;

/**
 * Persists global statistics in the "GlobalStats" save, keyed per star type, e.g. "QiGenerated/3"
 * or "Counter/Enlightened/3/".
 */
public class GlobalStatsStore extends SaveManager {
    GlobalStatsStore(SpaceGuruActivity activity) {
        super(activity, "GlobalStats");
    }

    public void addQi(GameWorld world, float gainedQiPerAnswer) {

        String key = "QiGenerated" + "/" + world.getGame().getStarType();

        // Read-modify-write stays under the lock so concurrent adds cannot lose an increment; the
        // achievement check runs after the lock is released.
        synchronized (this) {
            float count = hasKey(key) ? getFloat(key) : 0f;
            count += gainedQiPerAnswer;
            putFloat(key, count);
        }
        getActivity().getAchievementManager().check(new ThresholdAchievement(world.getGame()));
    }

    public float totalQi() {
        float sum = 0f;
        // Only star types 0 to 11 are summed; values stored under other indices are left out.
        for (int i = 0; i < 12; ++i)
            sum += getQiGenerated(i);
        return sum;
    }

    public float getQiGenerated(int starType) {
        String key = "QiGenerated" + "/" + starType;
        return hasKey(key) ? getFloat(key) : 0;
    }

    /**
     * Clears both streak counters for every level, then saves without blocking the caller.
     */
    public void resetStreaks(SpaceGuruActivity activity) {
        for (StarType star : activity.getLevels()) {
            hasCounter(star.getIndex(), "CurrentLevelsInARow");
            hasCounter(star.getIndex(), "CurrentFlawlessInARow");
        }
        saveAsync();
    }

    public void updateFlawless(SpaceGuruActivity activity) {
        boolean needsSave = false;
        for (StarType star : activity.getLevels()) {
            // The call comes before "||" so every star's counter is removed even after needsSave
            // is already true.
            needsSave = hasCounter(star.getIndex(), "CurrentFlawlessInARow") || needsSave;
        }
        if (needsSave)
            saveAsync();
    }

    public void onLevelFinished(GameWorld world, int numberOfMistakes) {
        incrementCounter(world, "Enlightened");

        if (world.getCounters().mistakes == 0) {
            incrementCounter(world, "CurrentFlawlessInARow");
        } else {
            // Keyed by the level index, not the star type, although it uses the same key format as
            // the counters.
            incrementLevelsStarted(world.getGame().getLevelIndex());
        }
        incrementCounter(world, "CurrentLevelsInARow");
    }

    // Removes the counter's stored value.
    public boolean hasCounter(int starType, String counterName) {
        return removeKey(counterKey(counterName, starType));
    }

    public void incrementCounter(GameWorld world, String counterName) {
        String key = counterKey(counterName, world.getGame().getStarType());

        synchronized (this) {
            int count = hasKey(key) ? getInt(key) : 0;
            count += 1;
            putInt(key, count);
        }
        getActivity().getAchievementManager().check(new BasicAchievement(world.getGame()));
    }

    public void incrementLevelsStarted(int level) {
        String key = counterKey("LevelsStarted", level);
        synchronized (this) {
            int count = hasKey(key) ? getInt(key) : 0;
            count += 1;
            putInt(key, count);
        }
    }

    public int sumAcrossLevels(String counterName) {
        int sum = 0;
        for (int i = 0; i < 12; ++i) {
            sum += getCounter(i, counterName);
        }
        return sum;
    }

    public int getCounter(int starType, String counterName) {
        String key = counterKey(counterName, starType);
        return hasKey(key) ? getInt(key) : 0;
    }

    private static String counterKey(String counterName, int starType) {
        // Example: ("Enlightened", 3) gives "Counter/Enlightened/3/", with a trailing slash.
        return "Counter" + "/" + counterName + "/" + starType + "/";
    }
}
