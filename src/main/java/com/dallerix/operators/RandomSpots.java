/*
 * Scatters count cone-shaped spots over a grid, choosing each spot's cell with probability in
 * proportion to the source value there. Init sums the source, draws sorted random targets in [0,
 * total), and walks the running sum row by row to find the cell for each target. It then calls
 * placeSpot, which stamps a cone whose radius comes from a Gaussian. The seeded Random makes the
 * layout repeat for the same seed, source and size, and sample only reads the grid that init
 * built.
 */
package com.dallerix.operators;

import com.dallerix.noise.NoiseSource;

import java.util.Arrays;
import java.util.Random;

public class RandomSpots extends UnaryOperator {
    transient Random random;
    /**
     * Sum of all source samples, filled in init and used as the upper bound for the targets.
     */
    transient double total;
    private transient float[] grid;
    private int count;
    private long seed;
    /**
     * Mean spot radius as a fraction of the grid size; placeSpot multiplies it by size to get
     * cells.
     */
    float meanRadius;
    float radiusDeviation;

    public RandomSpots(NoiseSource source, int count, long seed, float meanRadius, float radiusDeviation) {
        super(source);
        this.count = count;
        this.seed = seed;
        this.meanRadius = meanRadius;
        this.radiusDeviation = radiusDeviation;
    }

    private void placeSpot(int i, int j) {
        // For example, a radius of 0.05 on a grid of size 256 gives about 12.8 cells before
        // rounding up.
        float r = (float) (this.meanRadius + this.random.nextGaussian() * this.radiusDeviation);
        r *= this.size;
        // A non-positive radius places no spot.
        if (!(r <= 0.0F)) {
            int rr = (int) Math.ceil(r);

            for (int y = -rr; y <= rr; ++y) {
                for (int x = -rr; x <= rr; ++x) {
                    int u = i + x;
                    int v = j + y;
                    // Spots near the border are clipped to the grid rather than wrapped.
                    if (u >= 0 && v >= 0 && u < this.size && v < this.size) {
                        float rd = (float) approxSqrt(x * x + y * y);
                        // Cells within distance rr get a height that falls linearly from 1 at the
                        // centre to 0 at rr; max keeps overlapping spots from adding up.
                        if (!(rd > rr)) {
                            float old = this.grid[u + v * this.size];
                            this.grid[u + v * this.size] = Math.max(1.0F - rd / rr, old);
                        }
                    }
                }
            }

        }
    }

    @Override
    public float sample(int x, int y) {
        return this.grid[x + y * this.size];
    }

    @Override
    public void init(int log2Size) {
        if (!this.initialized) {
            super.init(log2Size);

            int y;
            int x;
            for (y = 0; y < this.size; ++y) {
                for (x = 0; x < this.size; ++x) {
                    this.total += this.source.sample(x, y);
                }
            }

            // A fixed seed makes the radii and targets repeat on each run.
            this.random = new Random();
            this.random.setSeed(this.seed);
            this.grid = new float[this.size * this.size];
            double[] targets = new double[this.count];

            for (int i = 0; i < this.count; ++i) {
                targets[i] = this.random.nextDouble() * this.total;
            }

            // Sorting lets one forward pass over the running sum place all the targets.
            Arrays.sort(targets);
            y = 0;
            x = 0;
            double pos = 0.0D;

            // walk the running sum of the source to find the cell of each sorted target
            for (int k = 0; k < this.count; ++k) {
                // For example, with a target of 3.5 and cells 2, 1, 4, the walk passes the first
                // two cells (pos 3) and stops on the third, since 3.5 < 3 + 4.
                double spot = targets[k];

                while (y < this.size) {
                    // pos sums the cells before (x, y), so the next target resumes at the same cell.
                    for (; x < this.size && !(spot < pos + this.source.sample(x, y)); ++x) {
                        pos += this.source.sample(x, y);
                    }

                    // An x still inside the row means the target was found there; otherwise the
                    // walk moves on to the start of the next row.
                    if (x < this.size) {
                        break;
                    }

                    ++y;
                    x = 0;
                }

                this.placeSpot(x, y);
            }

        }
    }
}
