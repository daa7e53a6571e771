package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spaceguru.utils.KeyedArgs;

public class FusionAchievement  extends Achievement {
	private int minCount;
	private int maxCount;
	private int kind;
	
	public FusionAchievement(AchievementManager manager,
			KeyedArgs name, KeyedArgs description, int kind, int minCount, int maxCount, int reward) {
		super(manager, 3, name, description, reward);
		
		this.minCount = minCount;
		this.maxCount = maxCount;
		this.kind = kind;
	}
	
	
	@Override
	public String getKey() {
		// maxCount is not in the key. Instances that differ only in maxCount share one done flag.
		return getClass().getName() + minCount + kind;
	}
	@Override
	public boolean matches(AchievementEvent ev) {
		
		if (!(ev instanceof FusionEvent)) {
			return false;
		}
		
		final FusionEvent fusion = (FusionEvent)ev;
		
		final Orb2 first = fusion.first;
		final Orb2 second = fusion.second;
		
		// kind is matched against the first orb's count. The count range below is inclusive.
		if (kind != first.getCount()) {
			return false;
		}
		final int count = fusion.count;
		
		if (count < minCount) {
			return false;
		}
		
		if (count > maxCount) {
			return false;
		}
		
		return award(fusion.game.getDifficulty());
	}

}
