package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;

/**
 * An event that carries only the session and holds no counter data.
 */
public class CounterAchievement extends AchievementEvent
{

	public CounterAchievement( LevelSession game )
	{
		super( game );
	}
}
