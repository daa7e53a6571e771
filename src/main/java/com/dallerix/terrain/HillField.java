/*
 * Builds a height field from a list of hills, where each hill adds an inverse-square bump. The
 * heights are computed once in init over coordinates normalized to [0, 1), and sample then reads
 * the array. Hills added after init have no effect.
 */
package com.dallerix.terrain;

import com.dallerix.noise.NoiseSource;

import java.util.Iterator;
import java.util.Vector;

public class HillField extends NoiseSource {
    private float spread;
    private Vector hills = new Vector();
    transient float[] heights;

    @Override
    public float sample(int x, int y) {
        return this.heights[x + y * this.size];
    }

    public void addHill(float x, float y, float height, float width) {
        float weight = 1.0F / width;
        float soft = weight / height;
        this.hills.add(new Hill(x, y, weight, soft));
    }

    @Override
    public void init(int log2Size) {
        if (!this.initialized) {
            super.init(log2Size);
            this.heights = new float[this.size * this.size];
            // Positions are fractions of the grid, so a hill at x = 0.5 sits on the middle column.
            float scale = 1.0F / this.size;

            for (int x = 0; x < this.size; ++x) {
                float xx = x * scale;

                for (int y = 0; y < this.size; ++y) {
                    float yy = y * scale;
                    float h = 0.0F;
                    Iterator iter = this.hills.iterator();

                    // sum of inverse-square falloff from every hill
                    while (iter.hasNext()) {
                        Hill hill = (Hill) iter.next();
                        float dx = hill.x - xx;
                        float dy = hill.y - yy;
                        // Adding r2 to the squared distance caps each hill's contribution: a cell
                        // exactly on the hill gets weight / r2.
                        float r = dx * dx + hill.r2 + dy * dy;
                        h += hill.weight / r;
                    }

                    this.heights[x + y * this.size] = h;
                }
            }

        }
    }
}
