package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spaceguru.utils.KeyedArgs;

public class FusionAchievement  extends Achievement {
	private int minPoints;
	private int maxPoints;
	private int elementCount;
	
	public FusionAchievement(AchievementManager manager,
			KeyedArgs name, KeyedArgs description, int elementCount, int minPoints, int maxPoints, int reward) {
		super(manager, 3, name, description, reward);
		
		this.minPoints = minPoints;
		this.maxPoints = maxPoints;
		this.elementCount = elementCount;
	}
	
	
	@Override
	public String getKey() {
		// maxPoints is not in the key. Instances that differ only in maxPoints share one done flag.
		return getClass().getName() + minPoints + elementCount;
	}
	@Override
	public boolean matches(AchievementEvent ev) {
		
		if (!(ev instanceof FusionEvent)) {
			return false;
		}
		
		final FusionEvent fusion = (FusionEvent)ev;
		
		final Orb2 first = fusion.first;
		final Orb2 second = fusion.second;
		
		// elementCount is matched against the first orb's element count. The point range below is inclusive.
		if (elementCount != first.getCount()) {
			return false;
		}
		final int points = fusion.points;
		
		if (points < minPoints) {
			return false;
		}
		
		if (points > maxPoints) {
			return false;
		}
		
		return award(fusion.game.getDifficulty());
	}

}
