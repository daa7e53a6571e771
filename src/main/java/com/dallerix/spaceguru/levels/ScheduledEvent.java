/*
 * Mutable state of one spawn event that SpawnLevel.computeProgress and tryFire read and update
 * each slow frame.
 */
package com.dallerix.spaceguru.levels;

import java.io.Serializable;

class ScheduledEvent implements Serializable
{
	SpawnFactory	spawner;

	boolean		ready = true;
	int				maxCount;
	float			delay;
	float			interval;
	float			lastTime = 0;
	int				remaining;
	int				perStep;
}
