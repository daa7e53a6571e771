package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;
import com.dallerix.spaceguru.enemies.Orb2;

/**
 * An event that carries the two fused Orb2s plus a count.
 */
public class RangeAchievement extends AchievementEvent
{
	Orb2 first;
	int count;
	Orb2 second;

	public RangeAchievement( LevelSession game, Orb2 first, Orb2 second, int count )
	{
		super( game );

		this.first = first;
		this.second = second;

		this.count = count;
	}

}
