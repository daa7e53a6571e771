package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;

/**
 * Raised when antimatter explodes; it carries one float threshold, stored exactly as passed.
 */
public class AntiMatterExplosionEvent extends AchievementEvent
{
	float threshold;

	public AntiMatterExplosionEvent( LevelSession game, float threshold )
	{
		super( game );

		this.threshold = threshold;
	}

}
