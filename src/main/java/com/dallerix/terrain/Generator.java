/*
 * Per-cell transforms of an input source, prepared for a grid size before sampling.
 */
package com.dallerix.terrain;

import com.dallerix.noise.NoiseSource;

import java.io.Serializable;

public interface Generator extends Serializable {
    public float sample(int x, int y, NoiseSource inputSource);
    public void prepare(int log2Size);
}
