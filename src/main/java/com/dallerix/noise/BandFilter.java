/*
 * Builds a ring-shaped radial mask: zero inside an inner radius, a linear ramp up to one, a flat
 * band, a linear ramp back down, then zero. init computes one quadrant of the profile into kernel,
 * and sample mirrors any pixel onto that quadrant, so init must run before sample.
 */
package com.dallerix.noise;

public class BandFilter extends NoiseSource {

    transient int center;
    transient float[] kernel;
    transient int width;
    private float rampInStart;
    private float rampInEnd;
    private float rampOutStart;
    private float rampOutEnd;

    public BandFilter(float rampInStart, float rampInEnd, float rampOutStart, float rampOutEnd) {
        this.rampInStart = rampInStart;
        this.rampInEnd = rampInEnd;
        this.rampOutStart = rampOutStart;
        this.rampOutEnd = rampOutEnd;
    }

    public float sample(int x, int y) {
        // Folding by absolute offset relies on the profile being symmetric in both axes; with size
        // 256, center is 128 and width is 130, so offsets up to 128 stay inside the table.
        int qx = Math.abs(x - center);
        int qy = Math.abs(y - center);
        return kernel[qx + qy * width];
    }

    public void init(int l2s) {
        if (initialized) {
            return;
        }

        super.init(l2s);
        center = size >> 1;
        width = (1 << (l2s - 1)) + 2;
        kernel = new float[width * width];

        // Ramp radii are fractions of half the size; with size 256 and rampOutStart 0.8, e0 is
        // 102.4 pixels.
        float e0 = rampOutStart * size * 0.5f;
        float e1 = rampOutEnd * size * 0.5f;
        float s = 0;

        // A zero or negative ramp width leaves the slope at 0, but the branch that uses it can
        // then never be reached, so that edge becomes a hard step.
        if (e1 - e0 > 0)
            s = 1.0f / (e1 - e0);

        float t0 = rampInStart * size * 0.5f;
        float t1 = rampInEnd * size * 0.5f;
        float u = 0;

        if (t1 - t0 > 0)
            u = 1.0f / (t1 - t0);

        for (int y = 0; y < width; y++) {
            for (int x = 0; x < width; x++) {
                float r = (float) approxSqrt(x * x + y * y);

                int idx = y * width + x;
                if ( r < t0 )
                    kernel[idx] = 0;
                else if ( r < t1 ) {
                    kernel[idx] = (r - t0) * u;
                } else if (r < e0) {
                    kernel[idx] = 1;
                } else if (r < e1) {
                    kernel[idx] = (e1 - r) * s;
                } else {
                    kernel[idx] = 0;
                }
            }
        }
    }
}
