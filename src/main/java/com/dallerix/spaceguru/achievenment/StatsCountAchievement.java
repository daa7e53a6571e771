/*
 * Awards an achievement of a caller-chosen group on stat count events once the stats board's count
 * for statKey, at the current difficulty, reaches minCount.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;
import com.dallerix.spaceguru.utils.KeyedArgs;

public class StatsCountAchievement extends Achievement {
	private int minCount;
	private String statKey;
	
	public StatsCountAchievement(AchievementManager manager,
			int group,
			KeyedArgs name,
			KeyedArgs description,
			String statKey, int minCount, int reward) {
		super(manager, group, name, description, reward);
					
		this.minCount = minCount;
		this.statKey = statKey;
	}
	
	@Override
	String getKey() {
		// statKey and minCount both enter the key, so each stat and threshold keeps separate
		// flags.
		return getClass().getName() + "/" + statKey + "/" + minCount;
	}
	
	@Override
	public boolean matches(AchievementEvent ev) {
		if (!(ev instanceof StatCountEvent)) {
			return false;
		}
		final LevelSession game = ev.game;
		// The count is read per difficulty; a count equal to minCount qualifies.
		if (game.getActivity().getStatsBoard().getCount(game.getDifficulty(), statKey) < minCount) {
			return false;
		}
		return award(game.getDifficulty());
	}
}
