/*
 * Awards a group-1 achievement on any star-destroyed event, once per difficulty.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.utils.KeyedArgs;

public class BadExperience extends Achievement {
	public BadExperience(AchievementManager manager, KeyedArgs name,
			KeyedArgs description, int reward) {
		super(manager, 1, name, description, reward);
	}

	@Override
	public boolean matches(AchievementEvent ev) {
		// Any StarDestroyedEvent qualifies, with no further condition.
		if (!(ev instanceof StarDestroyedEvent)) {
			return false;
		}
		
		return this.award(ev.game.getDifficulty());
	}

	@Override
	String getKey() {
		// The key is the class name alone, so this class keeps one done flag per difficulty.
		return getClass().getName();
	}
}
