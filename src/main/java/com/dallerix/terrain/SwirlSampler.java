/*
 * Twists the input around the grid centre by an angle that grows with distance. Prepare fixes the
 * size, the half size and a 1/half radius scale, and initializes the optional ring texture. Sample
 * rotates each cell by frequency times the normalized radius, plus amount times the curve value
 * when a curve is set. It then reads the rotated input cell, or returns 0 outside the grid.
 */
package com.dallerix.terrain;

import com.dallerix.noise.NoiseSource;
import com.dallerix.noise.RingTexture;

public class SwirlSampler implements Generator {
    transient int size;
    transient int half;
    transient boolean ready;
    private float scale;
    private RingTexture curve;
    private float amount;
    private float frequency;

    public SwirlSampler(RingTexture curve, float amount, float frequency) {
        this.curve = curve;
        this.amount = amount;
        this.frequency = frequency;
    }

    @Override
    public float sample(int x, int y, NoiseSource inputSource) {
        int xx = x - this.half;
        int yy = y - this.half;
        // The radius is normalized so that 1 reaches the edge midpoints; for example, on a 256
        // grid the offset (64, 0) gives r of about 0.5.
        double r = NoiseSource.approxSqrt(xx * xx + yy * yy) * this.scale;
        double angle = this.frequency * r;
        if (this.curve != null) {
            angle = this.curve.lookupCurve(r) * this.amount + angle;
        }

        // rotate around the centre by an angle that depends on the distance
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        float ns = -s;
        float ii = xx * c + yy * s;
        float jj = xx * ns + yy * c;
        // Rounds to the nearest cell rather than taking the floor.
        int i = Math.round(ii) + this.half;
        if (i < 0) {
            return 0.0F;
        } else if (i >= this.size) {
            return 0.0F;
        } else {
            int j = Math.round(jj) + this.half;
            if (j < 0) {
                return 0.0F;
            } else {
                return j >= this.size ? 0.0F : inputSource.sample(i, j);
            }
        }
    }

    @Override
    public void prepare(int log2Size) {
        // Once prepared, later calls with another size change nothing, including the curve.
        if (!this.ready) {
            this.ready = true;
            if (this.curve != null) {
                this.curve.init(log2Size);
            }

            this.size = 1 << log2Size;
            this.half = this.size >> 1;
            this.scale = 1.0F / this.half;
        }
    }
}
