/*
 * AchievementEvent subclass that adds one float to the LevelSession, which is passed on to the
 * superclass constructor.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;

/**
 * Raised when antimatter explodes; it carries the explosion's max scale, stored exactly as passed.
 */
public class AntiMatterExplosionEvent extends AchievementEvent
{
	/**
	 * Package-private, so only code in this package can read it.
	 */
	float maxScale;

	public AntiMatterExplosionEvent( LevelSession game, float maxScale )
	{
		super( game );

		this.maxScale = maxScale;
	}

}
