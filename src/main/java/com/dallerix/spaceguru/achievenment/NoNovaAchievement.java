/*
 * Awards a group-7 achievement when a level done event arrives for the named constellation and
 * that level's scene counted no novas, once per difficulty.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;
import com.dallerix.spaceguru.utils.KeyedArgs;

public class NoNovaAchievement extends Achievement {
	public String constellationName;

	public NoNovaAchievement(AchievementManager manager, KeyedArgs name, KeyedArgs description, String constellationName, int reward) {
		super(manager, 7, name, description, reward);
		this.constellationName = constellationName;
	}
	
	@Override
	String getKey() {
		// The constellation name is appended with no separator, unlike the "/"-joined keys in
		// other classes.
		return getClass().getName() + constellationName;
	}
	
	@Override
	public boolean matches(AchievementEvent ev) {
		if (!(ev instanceof LevelDoneEvent)) {
			return false;
		}
		
		LevelSession game = ev.game;
		
		// Requires a matching constellation name and no novas in the level's scene. The check runs only on
		// level-done events.
		if (!game.getActiveLevel().getName().equals(constellationName)) {
			return false;
		}
		
		// A count of zero is required; a single nova blocks the award.
		if (game.getActiveLevel().getScene().getCounters().novaCount > 0) {
			return false;
		}
		
		return award(game.getDifficulty());
	}

}
