/*
 * Sums two noise sources at each cell, so the result is the first sample plus the second at the
 * same coordinates.
 */
package com.dallerix.operators;

import com.dallerix.noise.NoiseSource;

public class AddOperator extends BinaryOperator {
    public AddOperator(NoiseSource first, NoiseSource second) {
        super(first, second);
    }

    @Override
    public float sample(int x, int y) {
        return this.first.sample(x, y) + this.second.sample(x, y);
    }
}
