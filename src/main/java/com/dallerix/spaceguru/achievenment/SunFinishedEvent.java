/*
 * Adds one package-private field to AchievementEvent, the finished sun, which code in the
 * achievement package can read directly.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;
import com.dallerix.spaceguru.Sun;

/**
 * Raised when a sun finishes; it carries that Sun, stored exactly as passed.
 */
public class SunFinishedEvent extends AchievementEvent
{
	Sun sun;

	public SunFinishedEvent( LevelSession game, Sun sun )
	{
		super( game );
		this.sun = sun;
	}

}
