package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;
import com.dallerix.spaceguru.utils.KeyedArgs;

public class VoidSunAchievement  extends Achievement {


	public VoidSunAchievement(AchievementManager manager, KeyedArgs name, KeyedArgs description, int reward) {
	    super(manager, 7, name, description, reward);
	}
	
	
	@Override
	public String getKey() {
		return getClass().getName();
	}
	
	@Override
	public boolean matches(AchievementEvent ev) {
		
		// Any VoidSunEvent awards this. The key is the class name alone, so there is
		// one flag per difficulty.
		if (!(ev instanceof VoidSunEvent)) {
			return false;
		}
		
		LevelSession game = ev.game;
		
		return this.award(game.getDifficulty());
	}
}
