package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;

/** holds the information needed for matching with a achievement trigger. */

public class AchievementEvent
{
	/**
	 * The session that raised the event. check reads its active level's log.
	 */
	LevelSession game;

	AchievementEvent( LevelSession game )
	{
		this.game = game;
	}
}
