/*
 * Awards a group-1 achievement on Qi gain events once the stats board's Qi for the current
 * difficulty is at least minQi.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;
import com.dallerix.spacegurulite.R;
import com.dallerix.spaceguru.utils.KeyedArgs;

public class QiAchievement extends Achievement {
	private float minQi;

	public QiAchievement(AchievementManager manager, int nameResId, int minQi, int reward) {
	    // The description resource receives minQi as its format argument.
	    super(manager, 1, new KeyedArgs(nameResId), new KeyedArgs(R.string.Achiev_Qi_Desc, minQi), reward);
		
		this.minQi = minQi;
	}
	
	@Override
	String getKey() {
		// minQi is a float, so it appears with a decimal in the key, e.g. 50 becomes "/50.0".
		return getClass().getName() + "/" + minQi;
	}
	
	@Override
	public boolean matches(AchievementEvent ev) {
		if (!(ev instanceof QiGainEvent)) {
			return false;
		}
		
		final LevelSession game = ev.game;
		
		if (game.getActivity().getStatsBoard().getQi(game.getDifficulty()) < minQi) {
			return false;
		}
		
		return award(game.getDifficulty());
	}
}
