/*
 * Settings for MidpointDisplacement: seed fixes the random sequence, levels up to minDetail get
 * random values, levels from maxDetail onward are averaged, and the levels in between are
 * displaced by roughness.
 */
package com.dallerix.noise;

import java.io.Serializable;

public class FractalParams implements Serializable, Cloneable {
    public long seed;
    public float roughness;
    public int minDetail = 3;
    public int maxDetail = 10;

    public FractalParams() {
    }

    public FractalParams clone() {
        FractalParams clone = null;
        try {
            clone = (FractalParams) (super.clone());
        } catch (CloneNotSupportedException e) {
        }
        return clone;
    }
}
