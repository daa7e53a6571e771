/*
 * Holds one 2D point in a single array that obtain and getCoords both return, so writes into that
 * array change the point.
 */
package com.dallerix.spaceguru.utils.math;

import java.io.Serializable;

public class Point2 implements Serializable {

   private float[] coords = new float[2];

   public float[] obtain(float x, float y) {

      coords[0] = x;
      coords[1] = y;

      return coords;
   }

   public float[] getCoords() {

      return coords;
   }

   public float getX() {

      return coords[0];
   }

   public float getY() {

      return coords[1];
   }

}
