/*
 * Raises each source sample to an integer power by repeated multiplication.
 */
package com.dallerix.operators;

import com.dallerix.noise.NoiseSource;

public class PowerOperator extends UnaryOperator {
    int power;

    public PowerOperator(NoiseSource source, int power) {
        super(source);
        this.power = power;
    }

    @Override
    public float sample(int x, int y) {
        float v = this.source.sample(x, y);
        float r = 1.0F;

        // A power of 0 or below skips the loop and yields 1 for every cell; for example, power 3
        // with v = 0.5 gives 0.125.
        for (int i = 0; i < this.power; ++i) {
            r *= v;
        }

        return r;
    }
}
