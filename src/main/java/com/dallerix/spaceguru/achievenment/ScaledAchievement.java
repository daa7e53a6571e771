package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;

/**
 * An event that carries one float threshold, stored exactly as passed.
 */
public class ScaledAchievement extends AchievementEvent
{
	float threshold;

	public ScaledAchievement( LevelSession game, float threshold )
	{
		super( game );

		this.threshold = threshold;
	}

}
