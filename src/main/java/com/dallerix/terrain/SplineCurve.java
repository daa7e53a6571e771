/*
 * Remaps input values through a piecewise-linear curve of control points. Prepare samples the
 * curve once at 1001 evenly spaced inputs over [0, 1] into a table, and sample passes each input
 * value through lookup. The scan in interpolate expects points added in increasing x before
 * prepare.
 */
package com.dallerix.terrain;

import com.dallerix.noise.NoiseSource;

import java.util.Vector;

public class SplineCurve implements Generator {
    transient boolean built;
    private transient float[] table;
    private Vector points = new Vector();

    // piecewise linear interpolation between the control points, clamped at both ends
    private float interpolate(float x) {
        if (this.points.isEmpty()) {
            return 0.0F;
        } else {
            int i = 0;

            // Finds the first point whose x exceeds the input; inputs before the first point or
            // past the last take that end point's y.
            while (i < this.points.size() && !(((Point) this.points.get(i)).x > x)) {
                ++i;
            }

            if (i == 0) {
                return ((Point) this.points.firstElement()).y;
            } else if (i == this.points.size()) {
                return ((Point) this.points.lastElement()).y;
            } else {
                Point before = (Point) this.points.get(i - 1);
                Point after = (Point) this.points.get(i);
                // For example, points (0.2, 0) and (0.6, 1) with input 0.5 give q = 0.75, so the
                // result is 0.75.
                float q = (x - before.x) / (after.x - before.x);
                return before.y * (1.0F - q) + after.y * q;
            }
        }
    }

    public float lookup(float x) {
        // Truncates to the lower thousandth and clamps, so values outside [0, 1] take the end
        // entries; for example, 0.4567 reads entry 456.
        int idx = (int) (x * 1000.0F);
        if (idx < 0) {
            idx = 0;
        }

        if (idx > 1000) {
            idx = 1000;
        }

        return this.table[idx];
    }

    @Override
    public float sample(int x, int y, NoiseSource inputSource) {
        return this.lookup(inputSource.sample(x, y));
    }

    public void addPoint(double x, double y) {
        this.points.add(new Point(x, y));
    }

    @Override
    public void prepare(int log2Size) {
        if (!this.built) {
            this.built = true;
            this.table = new float[1001];

            // Entry i holds the curve at i / 1000, matching the scaling used in lookup.
            for (int i = 0; i <= 1000; ++i) {
                this.table[i] = this.interpolate(i * 0.001F);
            }

        }
    }
}
