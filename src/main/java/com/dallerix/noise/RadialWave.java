/*
 * Passes the distance from the image center through a spline curve; width and height stretch the
 * two axes, and the distance is scaled so that 1 means half the image size.
 */
package com.dallerix.noise;

import com.dallerix.terrain.SplineCurve;

public class RadialWave extends NoiseSource {

    private transient int center;
    private transient float scale;
    private float invWidth;
    private float invHeight;
    private SplineCurve shaper;

    public RadialWave(float width, float height, SplineCurve shaper) {
        invWidth = 1.0f / width;
        invHeight = 1.0f / height;
        this.shaper = shaper;
    }

    public float sample(int x, int y) {
        float fx = (x - center) * invWidth;
        float fy = (y - center) * invHeight;
        // With size 256 and width 1, x = 0 on the center row gives a distance of 128 × 2/256 = 1.
        fx = (float) (approxSqrt(fx * fx + fy * fy) * scale);
        return shaper.lookup(fx);
    }

    public void init(int l2s) {
        if (initialized) {
            return;
        }

        super.init(l2s);
        center = size >> 1;
        // The shaper is prepared with the same exponent before any sample is taken.
        shaper.prepare(l2s);
        scale = 2.0f / size;
    }
}
