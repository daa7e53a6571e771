/*
 * Awards a group-5 achievement when the named constellation's level finishes with a distance no
 * greater than maxTime, once per difficulty for each constellation and limit.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;
import com.dallerix.spaceguru.utils.KeyedArgs;

public class TimeRecordAchievement  extends Achievement {
	public String constellationName;
	public int maxTime;


	public TimeRecordAchievement(AchievementManager manager, KeyedArgs name, KeyedArgs description, String constellationName, int time, int reward) {
		super(manager, 5, name, description, reward);
		
		this.constellationName = constellationName;
		maxTime = time;	
		
		setScale(0.2f);
	}


	@Override
    protected float getMultiplier(int i) {
	    // The base multiplier is not used: with scale 0.2, difficulty 0 gives 2.0 and difficulty 5
	    // gives 3.0.
	    return 2.0f + (i * scale);
	}


	@Override
	String getKey() {
		return getClass().getName() + "/" + constellationName + "/" + maxTime;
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
		
		// A distance equal to maxTime still qualifies.
		if (game.getActiveLevel().getDistance() > maxTime) {
			return false;
		}
		
		return award(game.getDifficulty());
	}

}
