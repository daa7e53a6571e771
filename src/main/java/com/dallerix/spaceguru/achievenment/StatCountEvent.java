/*
 * Passes the session to AchievementEvent and adds nothing else; listeners can tell it apart only
 * by its type.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;

/**
 * Raised when a stat counter goes up; it carries only the session.
 */
public class StatCountEvent extends AchievementEvent
{

	public StatCountEvent( LevelSession game )
	{
		super( game );
	}

}
