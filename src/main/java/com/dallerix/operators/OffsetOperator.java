/*
 * Adds a fixed offset to every sample of its source, shifting the whole field without changing its
 * shape.
 */
package com.dallerix.operators;

import com.dallerix.noise.NoiseSource;

public class OffsetOperator extends UnaryOperator {
    float offset;

    public OffsetOperator(NoiseSource source, float offset) {
        super(source);
        this.offset = offset;
    }

    @Override
    public float sample(int x, int y) {
        return this.source.sample(x, y) + this.offset;
    }
}
