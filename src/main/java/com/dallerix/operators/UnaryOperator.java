/*
 * Base for single-input noise sources: init sets up this node once and passes the same grid size
 * on to its source.
 */
package com.dallerix.operators;

import com.dallerix.noise.NoiseSource;

public abstract class UnaryOperator extends NoiseSource {
    protected NoiseSource source;

    public UnaryOperator(NoiseSource source) {
        this.source = source;
    }

    @Override
    public void init(int log2Size) {
        if (!this.initialized) {
            super.init(log2Size);
            this.source.init(log2Size);
        }
    }
}
