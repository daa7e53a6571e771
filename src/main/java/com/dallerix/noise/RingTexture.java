/*
 * Produces a spiral ring pattern. init tabulates a radial twist from CurveParams, then evaluates
 * angle plus twist on a fixed 64×64 grid. It maps each phase through the shaper or a built-in
 * triangle wave and stretches the grid bilinearly to full size, so sample only reads the finished
 * array.
 */
package com.dallerix.noise;

import com.dallerix.terrain.SplineCurve;

public class RingTexture extends NoiseSource {

    /**
     * The table covers offsets from -300 to 299 on both axes, so atan2Lookup is valid only within
     * that range.
     */
    static float[] atanTable = new float[600 * 600];

    transient float[] curveTable;
    private transient float[] values;
    private transient int resolution;
    private transient float step;
    private transient float halfPixel;
    private CurveParams curveParams;
    private SplineCurve shaper;

    public RingTexture(CurveParams curveParams) {
        this.curveParams = curveParams.clone();
        this.shaper = null;
    }

    public RingTexture(CurveParams curveParams, SplineCurve shaper) {
        this.curveParams = curveParams.clone();
        this.shaper = shaper;
    }

    static float atan2Lookup(int x, int y) {
        return atanTable[300 + x + 600 * (300 + y)];
    }

    private double shape(double t) {
        double shaped;

        if ( shaper != null )
            shaped = shaper.lookup((float) t);
        else {
            double v = t;
            // The built-in shape is a triangle wave with two peaks per turn: t = 0.25 and t = 0.75
            // give 1, while t = 0 and t = 0.5 give 0.
            if (v > 0.5)
                v -= 0.5;
            v -= 0.25;
            shaped = 1.0 - Math.abs(v) * 4.0;
        }

        return shaped;
    }

    private double sampleRing(int px, int py) {
        double dist = approxSqrt(px * px + py * py);
        double angle = atan2Lookup(px, py);
        // step normalizes the radius so that the buffer edge, 32 cells out, is 1; the corner
        // reaches about 1.414, which is index 1414 in the 2001-entry curve table.
        dist *= step;
        double t = (angle + lookupCurve(dist) + curveParams.phase) / (2.0 * Math.PI);
        t -= Math.floor(t);
        return shape(t);
    }

    private double curveValue(double x) {
        double v = 0.0;

        // With threshold 0.2, linear 1, quadratic 0 and gain 2, x = 0.7 gives 0.5 × 2 = 1; any x
        // at or below the threshold gives 0.
        x -= curveParams.threshold;
        if (x > 0.0) {
            v += curveParams.linear * x;
            v += curveParams.quadratic * x * x;
            v *= curveParams.gain;
        }

        return v;
    }

    public float sample(int x, int y) {
        return values[size * y + x];
    }

    public void init(int l2s) {
        if (initialized) {
            return;
        }

        super.init(l2s);

        if ( shaper != null )
            shaper.prepare(l2s);

        // The ring is computed at this fixed resolution whatever the size, so larger sizes only
        // interpolate the same pattern more finely.
        resolution = 64;

        int midpoint = resolution >> 1;
        step = 1.0f / midpoint;
        halfPixel = 0.5f / size;

        curveTable = new float[2001];

        for (int i = 0; i <= 2000; i++ ) {
            float fx = i / 1000.0f;
            curveTable[i] = (float) curveValue(fx);
        }

        float[] ringBuffer = new float[resolution * resolution];

        for (int iy = 0; iy < resolution; iy++) {
            int py = iy - midpoint;
            for (int ix = 0; ix < resolution; ix++) {
                int px = ix - midpoint;
                ringBuffer[ix + iy * resolution] = (float) sampleRing(px, py);
            }
        }

        // Bilinear upscale of the coarse ring buffer to the full size
        float fRes = resolution - 1;
        float fSize = size - 1;
        // With size 256, row 100 falls at about 24.71 in the buffer, so it blends rows 24 and 25
        // with weights 0.29 and 0.71.
        float scale = fRes / fSize;
        values = new float[size * size];

        for (int y = 0; y < size; y++) {
            float fy0 = y * scale;
            int y0 = (int) Math.floor(fy0);
            int y1 = (int) Math.ceil(fy0);
            // When fy0 is a whole number both rows are the same row, so the zero weight falls on a
            // duplicate value.
            float t0 = y1 - fy0;
            float t1 = 1.0f - t0;
            int r0 = y0 * resolution;
            int r1 = y1 * resolution;
            for (int x = 0; x < size; x++) {
                float fx0 = x * scale;
                int x0 = (int) Math.floor(fx0);
                int x1 = (int) Math.ceil(fx0);
                float s0 = x1 - fx0;
                float s1 = 1.0f - s0;

                float v0 = ringBuffer[x0 + r0];
                float v1 = ringBuffer[x0 + r1];
                float v2 = ringBuffer[x1 + r0];
                float v3 = ringBuffer[x1 + r1];

               values[y*size+x] = s0 * v1 * t1 + v0 * s0 * t0 + v2 * s1 * t0 + v3 * s1 * t1;
            }
        }
    }

    public double lookupCurve(double x) {
        int rawIdx = (int) (1000.0 * x);
        // Indexes beyond the table clamp to its last entry; the radius is never negative, so no
        // lower clamp is needed.
        int idx = rawIdx >= curveTable.length ? curveTable.length - 1 : rawIdx;
        return curveTable[idx];
    }

    static {
        // The table is filled at class load, before any instance exists, and is shared by all
        // instances.
        for (int ix = -300; ix < 300; ix++) {
            for (int iy = -300; iy < 300; iy++) {
                atanTable[300 + ix + 600 * (300 + iy)] = (float) (Math.atan2(ix, iy));
            }
        }
    }
}
