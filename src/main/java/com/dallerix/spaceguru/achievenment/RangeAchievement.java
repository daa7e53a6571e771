package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;
import com.dallerix.spaceguru.enemies.Orb2;

/**
 * An event that carries a lower and an upper Orb2 bound plus a scale factor.
 */
public class RangeAchievement extends AchievementEvent
{
	Orb2 lower;
	float scale;
	Orb2 upper;

	public RangeAchievement( LevelSession game, Orb2 lower, Orb2 upper, float scale )
	{
		super( game );

		this.lower = lower;
		this.upper = upper;

		this.scale = scale;
	}

}
