/*
 * Adds one field to AchievementEvent: the orb that went nova, stored as passed and readable from
 * the achievement package.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;
import com.dallerix.spaceguru.enemies.Orb2;

/**
 * Raised when an orb goes nova; it carries that Orb2 alongside the session.
 */
public class NovaEvent extends AchievementEvent
{
	Orb2 orb;

	public NovaEvent( LevelSession game, Orb2 orb )
	{
		super( game );
		this.orb = orb;
	}

}
