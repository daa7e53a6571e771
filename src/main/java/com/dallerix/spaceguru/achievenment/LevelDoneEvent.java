/*
 * Adds no state of its own; the constructor only passes the session to AchievementEvent, so
 * listeners can tell it apart only by its type.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;

/**
 * Raised when a level is done; it carries only the session.
 */
public class LevelDoneEvent extends AchievementEvent
{

	public LevelDoneEvent( LevelSession game )
	{
		super( game );
	}
}
