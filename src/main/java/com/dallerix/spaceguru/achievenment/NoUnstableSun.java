/*
 * Awards a group-6 achievement when the named constellation's level finishes with no unstable suns
 * counted in its scene, once per difficulty and with a higher scale of 0.6.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;
import com.dallerix.spaceguru.utils.KeyedArgs;

public class NoUnstableSun extends Achievement {
	public String constellationName;

	public NoUnstableSun(AchievementManager manager, KeyedArgs name, KeyedArgs description, String constellationName, int reward) {
		super(manager, 6, name, description, reward);
		
		this.constellationName = constellationName;
		setScale(0.6f);
	}
	
	@Override
	String getKey() {
		return getClass().getName() + "/" + constellationName;
	}
	
	
	
	@Override
	protected float getMultiplier(int i) {
	    // Difficulty 0 uses the difficulty 1 multiplier, 1.6 with this scale, instead of the base
	    // 0.4.
	    if (i == 0) {
	        return super.getMultiplier(1);
	    }
	    
	    return super.getMultiplier(i);
	}


	@Override
	public boolean matches(AchievementEvent ev) {
		if (!(ev instanceof LevelDoneEvent)) {
			return false;
		}
		
		LevelSession game = ev.game;
		
		if (!game.getActiveLevel().getName().equals(constellationName)) {
			return false;
		}
		
		// Any unstable sun counted in the scene blocks the award.
		if (game.getActiveLevel().getScene().getCounters().unstableSuns > 0) {
			return false;
		}
		
		return award(game.getDifficulty());
	}

}
