/*
 * Serializable, so a field of hills can be saved and restored with the object stream.
 */
package com.dallerix.terrain;

import java.io.Serializable;

/**
 * One hill of a HillField: its centre, its weight and the softening term r2 that bounds its peak.
 */
public class Hill implements Serializable {
    float x;
    float y;
    float weight;
    /**
     * Filled from the soft argument, which keeps the name r2 here.
     */
    float r2;

    public Hill(float x, float y, float weight, float soft) {
        this.x = x;
        this.y = y;
        this.weight = weight;
        this.r2 = soft;
    }
}
