package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;

/**
 * An event that carries only the session and adds no data of its own.
 */
public class BasicAchievement extends AchievementEvent
{

	public BasicAchievement( LevelSession game )
	{
		super( game );
	}

}
