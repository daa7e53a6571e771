/*
 * Scatters pointCount speckles at seeded random pixels, each with a Gaussian value around mean;
 * pixels with no speckle stay 0. prepare only runs init, so it must be called before the generator
 * form of sample is used.
 */
package com.dallerix.noise;

import com.dallerix.terrain.Generator;

import java.util.Random;

public class SpeckleNoise extends NoiseSource implements Generator {

    private transient float[] grid;
    private int pointCount;
    private long seed;
    private float mean;
    private float deviation;

    public SpeckleNoise(int pointCount, float mean, float deviation, long seed) {
        this.pointCount = pointCount;
        this.seed = seed;
        this.mean = mean;
        this.deviation = deviation;
    }

    public float sample(int x, int y) {
        return grid[x + y * size];
    }

    // As a generator, the speckles mask the input: it shows, scaled, only where a point landed.
    public float sample(int x, int y, NoiseSource inputSource) {
        return grid[x + y * size] * inputSource.sample(x, y);
    }

    public void prepare(int log2Size) {
        init(log2Size);
    }

    public void init(int l2s) {
        if (initialized) {
            return;
        }

        super.init(l2s);

        Random r = new Random();
        r.setSeed(seed);

        grid = new float[this.size * this.size];
        for (int i = 0; i < pointCount; i++) {
            int x = r.nextInt(size);
            int y = r.nextInt(size);
            // Negative draws are dropped and leave 0, but they still consume random numbers, so
            // the later points do not shift; a later point on the same pixel replaces the earlier
            // one.
            float v = (float) (mean + r.nextGaussian() * deviation);
            if (v < 0) {
                continue;
            }

            grid[x + y * size] = v;
        }
    }
}
