/*
 * Awards a group-3 achievement on fusion events once the active scene's fusion count, or its
 * supernova count, reaches minCount. The event supplies only the session.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;
import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spaceguru.utils.KeyedArgs;

public class NovaFusionCount extends Achievement {
	private int minCount;
	private boolean supernova;
	
	public NovaFusionCount(AchievementManager manager,
			KeyedArgs name, KeyedArgs description, boolean supernova, int minCount, int reward) {
		super(manager, 3, name, description, reward);
		
		this.minCount = minCount;
		this.supernova = supernova;
		setScale(0.5f);
	}
	
	@Override
    protected float getMultiplier(int i) {
	    // Difficulty 0 gets half the difficulty 1 multiplier: with scale 0.5 that is 1.5 × 0.5 =
	    // 0.75, so reward 20 yields 15 points.
	    if (i == 0) {
	        return super.getMultiplier(1) * 0.5f;	        
	    }
	    
	    return super.getMultiplier(i);	    
	}
	
	
	@Override
	String getKey() {
		// Both minCount and the supernova flag are in the key, so each threshold and counter pair
		// keeps its own flag.
		return getClass().getName() + "/" + minCount + "/" + supernova;
	}
	
	@Override
	public boolean matches(AchievementEvent ev) {
		if (!(ev instanceof FusionEvent)) {
			return false;
		}
		final FusionEvent fusion = (FusionEvent)ev;
		
		return checkCount(fusion.game, fusion.first, fusion.second);
	}
	
	
	/**
	 * The count comes from the active scene's counters, not from the event. supernova selects
	 * the supernova fusion counter.
	 */
	private boolean checkCount(LevelSession game, final Orb2 first, final Orb2 second) {
		int count = supernova ? game.getActiveLevel().getScene().getCounters().secondaryFusionCount : game.getActiveLevel().getScene().getCounters().fusionCount;
		
		// Once the count reaches minCount, each later fusion event calls award, which grants the
		// points only once per difficulty.
		if (count < minCount) {
			return false;
		}

		return award(game.getDifficulty());
	}
}
