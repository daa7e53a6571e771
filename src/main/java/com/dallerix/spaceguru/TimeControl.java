/*
 * Holds eleven float multipliers, which the constructor and tick set to 1, plus a fixed step
 * length.
 */
package com.dallerix.spaceguru;

import java.io.Serializable;

/**
 * The play field's speed multipliers for one logic step. tick() sets them all back to 1 at the
 * start of every step; active constellations then scale them (Mouse and Tortoise slow the field)
 * and the cells, emitters and the world clock read them during the same step.
 */
public class TimeControl implements Serializable {
    public float speed, rate, friction, accel, decay, factor, timeScale;
    public float baseSpeed, pathSpeed, instabilityScale, sizeScale;

    TimeControl() {
        tick();
    }

    /**
     * Seconds of play one logic step covers.
     */
    public float getDelta() {
        // A constant 0.02 seconds, so fifty logic steps cover one second of play.
        return 0.02f;
    }

    /**
     * Every multiplier goes back to 1 here, so a scale applied in one step lasts only until the
     * next tick and must be applied again each step.
     */
    public void tick() {
        speed = 1;
        rate = 1;
        friction = 1;
        accel = 1;
        decay = 1;
        factor = 1;
        timeScale = 1;
        baseSpeed = 1;
        pathSpeed = 1;
        instabilityScale = 1;
        sizeScale = 1;
    }
}
