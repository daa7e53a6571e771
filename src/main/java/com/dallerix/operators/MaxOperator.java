/*
 * Takes the larger of two noise sources at each cell, so either input can raise the result.
 */
package com.dallerix.operators;

import com.dallerix.noise.NoiseSource;

public class MaxOperator extends BinaryOperator {
    public MaxOperator(NoiseSource first, NoiseSource second) {
        super(first, second);
    }

    @Override
    public float sample(int x, int y) {
        return Math.max(this.first.sample(x, y), this.second.sample(x, y));
    }
}
