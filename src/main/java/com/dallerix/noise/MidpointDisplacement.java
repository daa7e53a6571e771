/*
 * Generates a heightmap by square midpoint subdivision. init sizes the grid to 2^l2s + 1 per side
 * and seeds the four corners, then runs one subdivide pass per level. Each pass splits every cell
 * of the previous pass, filling its center and four edge midpoints from corners already set, and
 * FractalParams picks random, displaced or averaged values for each level.
 */
package com.dallerix.noise;

import java.util.Random;

public class MidpointDisplacement extends NoiseSource {
  private transient float[] heights;
  protected transient Random random = new Random();
  protected FractalParams params;

  public MidpointDisplacement(FractalParams params) {
    // The parameters are cloned, so later edits by the caller do not change this source.
    this.params = params.clone();
  }

  private void averageSubdivide(int x0, int y0, int x1, int y1) {
    int xm = (x0 + x1) >> 1;
    int ym = (y0 + y1) >> 1;

    int row0 = y0 * size;
    int row1 = y1 * size;
    int rowm = ym * size;

    float h00 = heights[x0 + row0];
    float h10 = heights[x1 + row0];
    float h01 = heights[x0 + row1];
    float h11 = heights[x1 + row1];
    // Neighboring cells share edge midpoints; averaging gives both cells the same value, while the
    // random variants keep the value from whichever cell wrote last.
    heights[xm + rowm] = 0.25f * (h00 + h10 + h01 + h11);
    heights[x0 + rowm] = 0.5f * (h00 + h01);
    heights[x1 + rowm] = 0.5f * (h10 + h11);
    heights[xm + row0] = 0.5f * (h00 + h10);
    heights[xm + row1] = 0.5f * (h01 + h11);
  }

  private void displaceSubdivide(int x0, int y0, int x1, int y1, float scale) {
    int xm = (x0 + x1) >> 1;
    int ym = (y0 + y1) >> 1;

    int row0 = y0 * size;
    int row1 = y1 * size;
    int rowm = ym * size;

    float h00 = heights[x0 + row0];
    float h10 = heights[x1 + row0];
    float h01 = heights[x0 + row1];
    float h11 = heights[x1 + row1];

    heights[xm + rowm] = (float) (0.25f * (h00 + h10 + h01 + h11) + randomOffset(scale));
    heights[x0 + rowm] = (float) (0.5f * (h00 + h01) + randomOffset(scale));
    heights[x1 + rowm] = (float) (0.5f * (h10 + h11) + randomOffset(scale));
    heights[xm + row0] = (float) (0.5f * (h00 + h10) + randomOffset(scale));
    heights[xm + row1] = (float) (0.5f * (h01 + h11) + randomOffset(scale));
  }

  private void seedSubdivide(int x0, int y0, int x1, int y1) {
    int xm = (x0 + x1) >> 1;
    int ym = (y0 + y1) >> 1;

    int row0 = y0 * size;
    int row1 = y1 * size;
    int rowm = ym * size;

    heights[xm + rowm] = random.nextFloat();
    heights[x0 + rowm] = random.nextFloat();
    heights[x1 + rowm] = random.nextFloat();
    heights[xm + row0] = random.nextFloat();
    heights[xm + row1] = random.nextFloat();
  }

  double randomOffset(float range) {
    // The offset is uniform in [-range, range), and the same roughness is used at every displaced
    // level.
    return -range + random.nextFloat() * (2.0f * range);
  }

  public float sample(int x, int y) {
    return heights[x + y * size];
  }
  public void init(int l2s) {
    if (initialized)
      return;

    // The extra row and column give every cell corners on the grid; super.init is not called, so
    // initialized is set here and log2Size stays unset.
    size = (1 << l2s) + 1;

    random = new Random();
    // Re-seeding makes the whole draw sequence, and so the heightmap, depend only on the seed.
    random.setSeed(params.seed);
    int max = size - 1;

    initialized = true;

    heights = new float[size * size];
    heights[0] = random.nextFloat();
    heights[max] = random.nextFloat();
    heights[max * size] = random.nextFloat();
    heights[max + max * size] = random.nextFloat();


    // Levels must run in order, because each level reads corners written by the one before. With
    // l2s 2 the size is 5: level 0 splits the whole square at 2, and level 1 splits four 2×2
    // cells, which fills every point.
    for (int i = 0; i < l2s; i++)
      subdivide(i);
  }

  protected void subdivide(int l) {
    int division = (size - 1) >> l;
    int count = 1 << l;

    // With the default minDetail 3, maxDetail 10 and l2s 8, levels 0 to 3 are random, 4 to 7 are
    // displaced, and none are averaged.
    if (l <= params.minDetail) {
      for (int xi = 0; xi < count; xi++) {
        int x0 = xi * division;
        int x1 = x0 + division;
        for (int yi = 0; yi < count; yi++) {
          int y0 = yi * division;
          seedSubdivide(x0, y0, x1, y0 + division);
        }

      }
    } else if (l >= params.maxDetail) {
      for (int xi = 0; xi < count; xi++) {
        int x0 = xi * division;
        int x1 = x0 + division;
        for (int yi = 0; yi < count; yi++) {
          int y0 = yi * division;
          averageSubdivide(x0, y0, x1, y0 + division);
        }
      }
    } else {
      float roughness = params.roughness;
      for (int xi = 0; xi < count; xi++) {
        int x0 = xi * division;
        int x1 = x0 + division;
        for (int yi = 0; yi < count; yi++) {
          int y0 = yi * division;
          displaceSubdivide(x0, y0, x1, y0 + division, roughness);
        }
      }
    }
  }
}
