/*
 * Mutable options object with public fields; every new instance starts with the defaults, so
 * callers change only the fields they need.
 */
package com.dallerix.spaceguru;

/**
 * How a cell is placed when it is added: at the best spawn point found (autoPlace) or at offset
 * along the path, heading at random up to angle either side of the base heading (randomHeading).
 * Defaults are autoPlace and randomHeading, angle π/2 and offset 0.
 */
public class SpawnOptions {
    public boolean autoPlace = true;
    /**
     * π/2 radians is 90 degrees on each side, so headings span half a circle in all.
     */
    public float angle = (float) (Math.PI / 2);
    public float offset = 0;
    public boolean randomHeading = true;
}
