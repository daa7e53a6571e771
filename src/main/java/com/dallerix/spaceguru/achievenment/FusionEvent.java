/*
 * Adds only state to AchievementEvent: the two fused orbs and the points, in package-private
 * fields that achievement code can read directly.
 */
package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;
import com.dallerix.spaceguru.enemies.Orb2;

/**
 * Raised when two orbs fuse; it carries the two fused Orb2s plus the points it earned.
 */
public class FusionEvent extends AchievementEvent
{
	Orb2 first;
	/**
	 * Stored as passed in; neither this class nor its constructor checks or scales it.
	 */
	int points;
	Orb2 second;

	public FusionEvent( LevelSession game, Orb2 first, Orb2 second, int points )
	{
		super( game );

		this.first = first;
		this.second = second;

		this.points = points;
	}

}
