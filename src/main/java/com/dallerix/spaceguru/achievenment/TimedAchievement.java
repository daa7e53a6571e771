package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;

/**
 * An event that carries only the session and stores no timing data.
 */
public class TimedAchievement extends AchievementEvent
{

	public TimedAchievement( LevelSession game )
	{
		super( game );
	}
}
