package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;

/**
 * An event that carries only the session and stores no threshold value.
 */
public class ThresholdAchievement extends AchievementEvent
{

	public ThresholdAchievement( LevelSession game )
	{
		super( game );
	}
}
