/*
 * Base class for achievements: each subclass decides in matches() whether an event qualifies and
 * then calls award(), which stores a per-difficulty done flag and reward points through the
 * manager's player data. Flags are keyed "Achievement/Done/" or "Achievement/Seen/" plus getKey()
 * and the difficulty name, so getKey() must differ between configured variants.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.PlayerDataStore;
import com.dallerix.spaceguru.utils.KeyedArgs;

public abstract class Achievement {
	
	AchievementManager manager;
	
	// Achievement category.
	int group;
	
	KeyedArgs name;
	KeyedArgs description;
	
	
	/** The coefficient describing the growth in reward for each achievement category of difficulty. */
	protected float scale;
	
	/** Base reward, scaled by the difficulty multiplier. */
	int reward;
	
	
	/**
	 * The scale starts at 0.3; subclasses change it with setScale() after this constructor
	 * returns.
	 */
	public Achievement(AchievementManager manager, 
	        int group,
	        KeyedArgs name,
			KeyedArgs description,
			int reward) {
		
		this.manager = manager;
		
		this.group = group;
		this.scale = 0.3f;
		
		this.name = name;
		this.description = description;
		this.reward = reward;
	}
	
	public void setScale(float v) {
	    this.scale = v;
	}

	public int getGroup() {
		return group;
	}
	
	
	abstract String getKey();

	public abstract boolean matches(AchievementEvent ev);

	/**
	 * Difficulty 0 gets a fixed 0.4; higher levels grow linearly with scale.
	 */
	protected float getMultiplier(int difficulty) {
	    if (difficulty == 0) {
	        return 0.4f;
	    }
		return 1.0f + (difficulty * scale);
	}
	
	/**
	 * Rounds up, e.g. reward 10 at difficulty 2 with scale 0.3 gives multiplier 1.6 and 16 points.
	 */
	public int getPoints(int difficulty) {
	    return (int) Math.ceil(reward * getMultiplier(difficulty));		
	}
	
	/**
	 * Get the raw name.
	 */
	public KeyedArgs getTitle() {
		return name;
	}


	public boolean isAchieved(int difficulty) {
		PlayerDataStore stats = manager.getStatistics();
		final String difficultyName =  manager.getActivity().getDifficultyInfo(difficulty).getName();
		
		final String key = "Achievement/Done/" + getKey() + "/" + difficultyName;

		return stats.hasKey(key);
	}
	
	/**
	 * Returns true only on the first call for a key and difficulty; later calls find the flag and
	 * add no points.
	 */
	boolean award(int difficulty) {
		PlayerDataStore stats = manager.getStatistics();
		final String difficultyName =  manager.getActivity().getDifficultyInfo(difficulty).getName();
		
		final String key = "Achievement/Done/" + getKey() + "/" + difficultyName;
		boolean did = false;
		
		if (!stats.hasKey(key)) {
			stats.addRewardPoints(getPoints(difficulty));
			stats.setFlag(key);
			
			// Log stats. 
			manager.getActivity().reportPerformance("achievement", "done", getKey() + "/" + difficultyName, 0);
			did = true;
		}
		
		return did;
	}


	public KeyedArgs getDescription() {
		return description;
	}
	
	/**
	 * Sets the Seen flag as a side effect, so the first call returns false and every later one
	 * returns true.
	 */
	public boolean wasSeen(int difficulty) {
		PlayerDataStore stats = manager.getStatistics();
		final String difficultyName =  manager.getActivity().getDifficultyInfo(difficulty).getName();
		
		final String key = "Achievement/Seen/" + getKey() + "/" + difficultyName;

		if (stats.hasKey(key)) {
			return true;
		} else {
			stats.setFlag(key);
			return false;
		}
	}
}
