package com.dallerix.spaceguru.achievenment;

import com.dallerix.spaceguru.LevelSession;
import com.dallerix.spaceguru.Sun;

/**
 * An event that carries the reward Sun, stored exactly as passed.
 */
public class ItemAchievement extends AchievementEvent
{
	Sun reward;

	public ItemAchievement( LevelSession game, Sun reward )
	{
		super( game );
		this.reward = reward;
	}

}
