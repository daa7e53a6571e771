/*
 * Fixes a black hole's mass and absorb settings, leaving only speeds and radius scale to the
 * caller.
 */
package com.dallerix.spaceguru.enemies;

import com.dallerix.spaceguru.GameWorld;

public class MiniBlackHole extends BlackHole {
  public MiniBlackHole(GameWorld world, float baseSpeed, float speedGain, float radiusScale) {
    super(world, 1.1f, 0.125f, 1.0f, radiusScale, baseSpeed, speedGain, 2.0f, 6, 1.0f);
  }
}
