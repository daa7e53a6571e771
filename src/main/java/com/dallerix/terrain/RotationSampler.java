/*
 * Rotates the input field by a fixed angle about the grid centre. Prepare caches the size, the
 * half size and the sine and cosine of the angle once. Sample maps each output cell back to an
 * input cell and returns 0 where that cell falls outside the grid.
 */
package com.dallerix.terrain;

import com.dallerix.noise.NoiseSource;

public class RotationSampler implements Generator {
    transient int size;
    transient int half;
    transient boolean ready;
    transient float c;
    transient float s;
    transient float ns;
    transient float cc;
    private float angle;

    public RotationSampler(float angle) {
        this.angle = angle;
    }

    @Override
    public float sample(int x, int y, NoiseSource inputSource) {
        int xx = x - this.half;
        int yy = y - this.half;
        // Inverse mapping: for example, an angle of pi/2 gives c = 0 and s = 1, so the offset (3,
        // 0) reads the input at offset (0, -3).
        float ii = xx * this.c + yy * this.s;
        float jj = xx * this.ns + yy * this.cc;
        // floor rather than a cast keeps negative coordinates rounding down consistently.
        int i = (int) Math.floor(ii) + this.half;
        if (i < 0) {
            return 0.0F;
        } else if (i >= this.size) {
            return 0.0F;
        } else {
            int j = (int) Math.floor(jj) + this.half;
            if (j < 0) {
                return 0.0F;
            } else {
                return j >= this.size ? 0.0F : inputSource.sample(i, j);
            }
        }
    }

    @Override
    public void prepare(int log2Size) {
        // Once prepared, a later call with a different size is ignored.
        if (!this.ready) {
            this.ready = true;
            this.size = 1 << log2Size;
            this.half = this.size >> 1;
            this.c = (float) Math.cos(this.angle);
            this.s = (float) Math.sin(this.angle);
            this.ns = -this.s;
            this.cc = this.c;
        }
    }
}
