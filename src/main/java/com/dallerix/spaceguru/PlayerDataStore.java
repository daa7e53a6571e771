/*
 * Keeps player progress as keyed values: scores per target and star, level and difficulty limits,
 * granted constellation classes and reward points, with defaults for missing keys. loadFromFile
 * shifts level numbers in data without a version, and saveAsync stamps version 1 so saved data is
 * not shifted again.
 */
package com.dallerix.spaceguru;

/**
 * Stores persistent player data.
 */
public class PlayerDataStore extends SaveManager {
	
	PlayerDataStore(SpaceGuruActivity activity) {
		super(activity, "PlayerData");
	}
	
	private int getVersion() {
		return hasKey("Version") ? getInt("Version") : 0;
	}
	
	public long getFirstPlayTime() {
		long v;
		// The first call stores the current time, so later calls return that same moment.
		if (!hasKey("FirstPlayTime")) {
			v = System.currentTimeMillis();
			putLong("FirstPlayTime", v);
		}
		else
			v = getLong("FirstPlayTime");
		return v;
	}
	
	/**
	 * Records the given score if no score was stored yet or if it is lower
	 * than the stored one, and returns whether a previous score was beaten.
	 */
	public boolean recordProgress(String targetName, int starLevel, float score) {
		boolean beaten = false;
		String k = targetName + "/" + starLevel;
		float prevScore = getProgress(targetName, starLevel);
		// Lower is better and 0 means no record: with 42.0 stored, 40.0 is saved and returns true
		// and 45.0 is ignored; a key's first score is saved but returns false.
		if (prevScore == 0 || score < prevScore) {
			putFloat(k, score);
			beaten = prevScore > 0;
		}
		return beaten;
	}
	
	public float getProgress(String targetName, int starLevel) {
		String k = targetName + "/" + starLevel;
		return hasKey(k) ? getFloat(k) : 0;
	}
	
	public int getMaxLevel() {
		return hasKey("MaxLevel") ? getInt("MaxLevel") : 0;
	}
	
	public void setMaxLevel(int i) {
		putInt("MaxLevel", i);
	}
	
	public void updateMaxTriedLevel(int i) {
		if (getMaxTriedLevel() <= i) {
			putInt("MaxTriedLevel", i);
		}
	}
	
	public int getMaxTriedLevel() {
		return hasKey("MaxTriedLevel") ? getInt("MaxTriedLevel") : -1;
	}
	
	public int getMaxDifficulty() {
		return hasKey("MaxDifficulty") ? getInt("MaxDifficulty") : 3;
	}
	
	public void setMaxDifficulty(int i) {
		putInt("MaxDifficulty", i);
	}
	
	public int getConstellationClass(String className) {
		String k = "ConstellationClass" + "/" + className;
		return hasKey(k) ? getInt(k) : 0;
	}
	
	public void setConstellationClass(String className, int newClass) {
		String k = "ConstellationClass" + "/" + className;
		int storedClass = hasKey(k) ? getInt(k) : 0;
		// Only raises: a stored 2 stays when 1 is set, so repeated grants are harmless.
		if (newClass > storedClass) {
			putInt(k, newClass);
		}
	}
	
	public int getRewardPoints() {
		return hasKey("RewardPoints") ? getInt("RewardPoints") : 0;
	}
	
	public void addRewardPoints(int np) {
		if (np > 0) {
			// Any positive award also raises the reward timer to at least 1.5.
			if (getActivity().getRewardTimer() < 1.5f) {
				getActivity().setRewardTimer(1.5f);
			}
			int rp = getRewardPoints() + np;
			putInt("RewardPoints", rp);
		}
	}
	
	public void spendRewardPoints(int np) {
		int rp = getRewardPoints() - np;
		// Spending more than is held leaves 0 rather than a negative balance.
		putInt("RewardPoints", rp < 0 ? 0 : rp);
	}
	
	@Override
	public void loadFromFile() {
		super.loadFromFile();
		//translate level indexes to new numbers
		if (getVersion() == 0) {		
			int lvl = getMaxLevel();
			// Unversioned data gets both max level and max tried level raised by 6; a max level of
			// 0 is left as is.
			if (lvl > 0) {
				lvl += 6;
				setMaxLevel(lvl);
				updateMaxTriedLevel(getMaxTriedLevel() + 6);
			}
		}
	}
	
	@Override
	public void saveAsync() {
		putInt("Version", 1);
		super.saveAsync();
	}
}
