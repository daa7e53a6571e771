/*
 * Serves as the base of the noise sources: init records a power-of-two size and marks the source
 * ready, and sample reads a value at integer pixel coordinates. Subclasses check initialized
 * first, so a repeated init is ignored, and then call this init before building their own tables.
 */
package com.dallerix.noise;

import java.io.Serializable;

public abstract class NoiseSource implements Serializable {

    protected transient int size;
    protected transient int log2Size;
    protected transient boolean initialized;

    public abstract float sample(int x, int y);

    // Square root by three Newton steps from a coarse initial guess; 0 below 0.5.
    public static double approxSqrt(double x) {
        double a;
        double root;
        if (x < 0.5) {
            root = 0.0;
        } else {
            // For x = 2 the starting guess of 1 refines to 1.5, then 1.4167, then 1.4142.
            if (x < 20000.0) {
                if (x < 2000.0) {
                    if (x < 60.0) {
                        if (x < 10.0) {
                            a = 1.0;
                        } else {
                            a = 3.0;
                        }
                    } else {
                        a = 16.0;
                    }
                } else {
                    a = 100.0;
                }
            } else {
                a = 300.0;
            }

            a = 0.5 * (a + x / a);
            a = 0.5 * (a + x / a);
            root = 0.5 * (a + x / a);
        }
        return root;
    }

    public void init(int l2s) {
        initialized = true;
        log2Size = l2s;
        size = 1 << l2s;
    }
}
