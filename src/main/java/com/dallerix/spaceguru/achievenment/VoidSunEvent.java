/*
 * Has no fields of its own; the constructor only passes the session to AchievementEvent, so
 * listeners can tell it apart only by its type.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;

/**
 * Raised when an orb is left without elements; it carries only the session.
 */
public class VoidSunEvent extends AchievementEvent
{
	public VoidSunEvent( LevelSession game )
	{
		super( game );
	}

}
