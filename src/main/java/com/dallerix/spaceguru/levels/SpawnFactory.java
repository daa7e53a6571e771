/*
 * SpawnLevel.tryFire calls init once per instance it spawns; getType is used to count live
 * instances.
 */
package com.dallerix.spaceguru.levels;

import com.dallerix.spaceguru.GameWorld;

import java.io.Serializable;

public interface SpawnFactory  extends Serializable
{
	void init(GameWorld scene);
	Class getType();
}
