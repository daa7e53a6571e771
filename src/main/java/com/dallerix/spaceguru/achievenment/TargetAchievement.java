package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;
import com.dallerix.spaceguru.enemies.Orb2;

/**
 * An event that carries one Orb2 limit alongside the session.
 */
public class TargetAchievement extends AchievementEvent
{
	Orb2 limit;

	public TargetAchievement( LevelSession game, Orb2 limit )
	{
		super( game );
		this.limit = limit;
	}

}
