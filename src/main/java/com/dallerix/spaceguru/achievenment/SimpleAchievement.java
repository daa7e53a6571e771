package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;

/**
 * An event that carries only the session and adds no other fields.
 */
public class SimpleAchievement extends AchievementEvent
{
	public SimpleAchievement( LevelSession game )
	{
		super( game );
	}

}
