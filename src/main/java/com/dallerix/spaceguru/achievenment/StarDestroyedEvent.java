/*
 * Carries nothing beyond the session given to AchievementEvent, so listeners can tell it apart
 * only by its type.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;

/**
 * Raised when a star is destroyed; it carries only the session.
 */
public class StarDestroyedEvent extends AchievementEvent
{

	public StarDestroyedEvent( LevelSession game )
	{
		super( game );
	}
}
