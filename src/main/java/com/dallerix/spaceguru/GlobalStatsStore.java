/*
 * Keeps persistent game statistics in the key-value store of SaveManager, under the name
 * "GlobalStats": float energy totals keyed by difficulty and integer counters keyed by counter
 * name and star index. Each increment reads, adds and writes inside a block synchronized on this
 * store, so concurrent increments of one key do not lose updates; achievement checks run after
 * that lock is released. Aggregate getters sum indices 0 to 11 and treat absent keys as zero.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.achievenment.StatCountEvent;
import com.dallerix.spaceguru.achievenment.QiGainEvent;

import java.util.Vector;

public class GlobalStatsStore extends SaveManager {
    GlobalStatsStore(SpaceGuruActivity activity) {
        super(activity, "GlobalStats");
    }

    public void recordEnergy(GameWorld world, float qi) {

        // The key has the form "QiGenerated/<difficulty>", e.g. "QiGenerated/2", the same format
        // getQi reads by index.
        String key = "QiGenerated" + "/" + world.getGame().getDifficulty();

        synchronized (this) {
            float count = hasKey(key) ? getFloat(key) : 0f;
            count += qi;
            putFloat(key, count);
        }
        getActivity().getAchievementManager().check(new QiGainEvent(world.getGame()));
    }

    public float totalQi() {
        float sum = 0f;
        for (int i = 0; i < 12; ++i)
            sum += getQi(i);
        return sum;
    }

    public float getQi(int starType) {
        String key = "QiGenerated" + "/" + starType;
        return hasKey(key) ? getFloat(key) : 0;
    }

    public void clearStreaks(SpaceGuruActivity activity) {
        for (StarType star : activity.getLevels()) {
            removeCounter(star.getIndex(), "CurrentLevelsInARow");
            removeCounter(star.getIndex(), "CurrentFlawlessInARow");
        }
        saveAsync();
    }

    public void clearFlawlessStreaks(SpaceGuruActivity activity) {
        boolean needsSave = false;
        for (StarType star : activity.getLevels()) {
            // The call comes before || so that every star's counter is removed; in the other order
            // the first true result would short-circuit the rest. Saving is skipped when nothing
            // was removed.
            needsSave = removeCounter(star.getIndex(), "CurrentFlawlessInARow") || needsSave;
        }
        if (needsSave)
            saveAsync();
    }

    public void recordLevelComplete(GameWorld world, int levelIndex) {
        logEvent(world, "Enlightened");

        // A level with no unstable suns extends the flawless streak; otherwise the LevelsStarted
        // counter for the current level index is incremented instead.
        if (world.getCounters().unstableSuns == 0) {
            logEvent(world, "CurrentFlawlessInARow");
        } else {
            recordLevelStart(world.getGame().getLevelIndex());
        }
        logEvent(world, "CurrentLevelsInARow");
    }

    public boolean removeCounter(int starType, String counterName) {
        return removeKey(counterKey(counterName, starType));
    }

    public void logEvent(GameWorld world, String counterName) {
        String key = counterKey(counterName, world.getGame().getDifficulty());

        synchronized (this) {
            int count = hasKey(key) ? getInt(key) : 0;
            count += 1;
            putInt(key, count);
        }
        getActivity().getAchievementManager().check(new StatCountEvent(world.getGame()));
    }

    public void recordLevelStart(int level) {
        String key = counterKey("LevelsStarted", level);
        synchronized (this) {
            int count = hasKey(key) ? getInt(key) : 0;
            count += 1;
            putInt(key, count);
        }
    }

    public int getCount(String counterName) {
        int sum = 0;
        for (int i = 0; i < 12; ++i) {
            sum += getCount(i, counterName);
        }
        return sum;
    }

    public int getCount(int starType, String counterName) {
        String key = counterKey(counterName, starType);
        return hasKey(key) ? getInt(key) : 0;
    }

    /**
     * For example, counterName "Enlightened" and index 3 give "Counter/Enlightened/3/".
     */
    private static String counterKey(String counterName, int starType) {
        return "Counter" + "/" + counterName + "/" + starType + "/";
    }
}
