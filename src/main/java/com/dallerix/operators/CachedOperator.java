/*
 * Precomputes every cell of its source once during init into a flat row-major array, so later
 * samples are array reads instead of evaluating the source chain again.
 */
package com.dallerix.operators;

import com.dallerix.noise.NoiseSource;

public class CachedOperator extends UnaryOperator {
    private transient float[] cache;

    public CachedOperator(NoiseSource source) {
        super(source);
    }

    @Override
    public float sample(int x, int y) {
        // Reads the same row-major layout that init fills, with the row start found by a shift by
        // log2Size; the cache exists only after init.
        return this.cache[x + (y << this.log2Size)];
    }

    @Override
    public void init(int log2Size) {
        if (!this.initialized) {
            super.init(log2Size);
            this.cache = new float[this.size * this.size];

            for (int y = 0; y < this.size; ++y) {
                int yy = this.size * y;

                for (int x = 0; x < this.size; ++x) {
                    this.cache[x + yy] = this.source.sample(x, y);
                }
            }

        }
    }
}
