/*
 * Carries no data of its own; listeners can tell it apart only by its type, and the session comes
 * from AchievementEvent.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;

/**
 * Raised when qi is gained; it carries only the session.
 */
public class QiGainEvent extends AchievementEvent
{

	public QiGainEvent( LevelSession game )
	{
		super( game );
	}
}
