/*
 * Stores a 2D control point in float precision, narrowing doubles on construction; clone copies
 * the fields through Object.clone.
 */
package com.dallerix.terrain;

import java.io.Serializable;

public class Point implements Serializable, Cloneable {
    float x;
    float y;

    public Point(double x, double y) {
        this.x = (float) x;
        this.y = (float) y;
    }

    @Override
    public Point clone() {
        Point r = null;

        try {
            r = (Point) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return r;
    }
}
