/*
 * Adapts a Generator into a noise source. Init first sets up the source chain and then prepares
 * the generator with the same size. Each sample passes the coordinates and source to the
 * generator.
 */
package com.dallerix.terrain;

import com.dallerix.noise.NoiseSource;
import com.dallerix.operators.UnaryOperator;

public class GeneratorOperator extends UnaryOperator {
    Generator generator;

    public GeneratorOperator(NoiseSource source, Generator generator) {
        super(source);
        this.generator = generator;
    }

    @Override
    public float sample(int x, int y) {
        return this.generator.sample(x, y, this.source);
    }

    @Override
    public void init(int log2Size) {
        if (!this.initialized) {
            super.init(log2Size);
            this.generator.prepare(log2Size);
        }
    }
}
