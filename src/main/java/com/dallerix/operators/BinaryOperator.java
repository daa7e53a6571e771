/*
 * Base for noise sources that combine two inputs: init sets up this node once, then passes the
 * same grid size to both inputs.
 */
package com.dallerix.operators;

import com.dallerix.noise.NoiseSource;

public abstract class BinaryOperator extends NoiseSource {
    NoiseSource first;
    NoiseSource second;

    protected BinaryOperator(NoiseSource first, NoiseSource second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void init(int log2Size) {
        // The guard skips repeated init of this node and its two inputs.
        if (!this.initialized) {
            super.init(log2Size);
            this.first.init(log2Size);
            this.second.init(log2Size);
        }
    }
}
