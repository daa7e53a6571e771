/*
 * Produces an elliptical cone that is 1 at a chosen center, falls linearly to 0 at the radius, and
 * is 0 everywhere else. init rasterizes the cone into a 2w × 2h table, and sample shifts image
 * coordinates by an offset so that the table's middle cell lands on the center point.
 */
package com.dallerix.noise;

public class ConeKernel extends NoiseSource {

    transient int width;
    transient int height;
    transient int offsetX;
    transient int offsetY;
    float centerX;
    float centerY;
    float radiusX;
    float radiusY;
    private transient float[] kernel;

    public ConeKernel(float centerX, float centerY, float radiusX, float radiusY) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    public ConeKernel(float radiusX, float radiusY) {
        centerX = 0.5f;
        centerY = 0.5f;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    /**
     * Any pixel outside the table returns 0, so the cone never wraps around.
     */
    public float sample(int x, int y) {
        int kx = offsetX + x;
        int ky = offsetY + y;

        return kx < 0 ? 0.0f
                : kx >= width ? 0.0f
                : ky < 0 ? 0.0f
                : ky >= height ? 0.0f
                : kernel[kx + ky * width];

    }

    public void init(int l2s) {
        if (initialized) {
            return;
        }

        super.init(l2s);

        float rx = radiusX * size;
        float ry = radiusY * size;

        int w = (int) Math.ceil(rx);
        int h = (int) Math.ceil(ry);

        width = w * 2;
        height = h * 2;

        // With size 256, radiusX 0.25 and centerX 0.5, w is 64 and offsetX is -64, so x = 128 maps
        // to cell 64, the peak of the cone.
        offsetX = Math.round(w - size * centerX);
        offsetY = Math.round(h - size * centerY);

        kernel = new float[width * height];

        for (int x = -w; x < w; x++) {
            for (int y = -h; y < h; y++) {
                float fx = (float) x / w;
                float fy = (float) y / h;

                float dist = (float) Math.sqrt(fx * fx + fy * fy);

                // Cells at or beyond unit distance keep their default 0.
                if (dist >= 1) {
                    continue;
                }

                kernel[x + w + (y + h) * width] = 1.0f - dist;
            }
        }
    }
}
