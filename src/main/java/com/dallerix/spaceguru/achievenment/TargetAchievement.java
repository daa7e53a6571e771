package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;
import com.dallerix.spaceguru.enemies.Orb2;

/**
 * An event that carries one Orb2 alongside the session.
 */
public class TargetAchievement extends AchievementEvent
{
	Orb2 orb;

	public TargetAchievement( LevelSession game, Orb2 orb )
	{
		super( game );
		this.orb = orb;
	}

}
