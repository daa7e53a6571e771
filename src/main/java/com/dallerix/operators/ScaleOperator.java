/*
 * Multiplies every source sample by a constant factor; a negative factor inverts the field, and
 * zero flattens it.
 */
package com.dallerix.operators;

import com.dallerix.noise.NoiseSource;

public class ScaleOperator extends UnaryOperator {
    float factor;

    public ScaleOperator(NoiseSource source, float factor) {
        super(source);
        this.factor = factor;
    }

    @Override
    public float sample(int x, int y) {
        return this.source.sample(x, y) * this.factor;
    }
}
