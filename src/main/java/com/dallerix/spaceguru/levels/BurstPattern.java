/*
 * Describes one burst: a speed multiplier, the path angles to emit at, and an optional picker for
 * what to spawn.
 */
package com.dallerix.spaceguru.levels;

import com.dallerix.spaceguru.WeightedRandomPicker;

import java.io.Serializable;

public class BurstPattern implements Serializable
{
	WeightedRandomPicker kind = null;
	float speed;
	float[] angles;
	
	public BurstPattern(float speed, float...angles)
	{
		this.speed = speed;
		this.angles = angles;
	}
}
