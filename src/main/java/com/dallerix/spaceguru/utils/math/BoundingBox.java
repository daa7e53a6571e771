/*
 * Tracks the smallest axis-aligned rectangle covering every point passed to include, with set and
 * reset starting it over.
 */
package com.dallerix.spaceguru.utils.math;

public class BoundingBox {

   /**
    * Starting at inverted extremes makes the first include set all four bounds; height() of an
    * empty box overflows to negative infinity.
    */
   public float minX = Float.MAX_VALUE;
   public float minY = Float.MAX_VALUE;
   public float maxX = -Float.MAX_VALUE;
   public float maxY = -Float.MAX_VALUE;

   public void include(float x, float y) {

      minX = Math.min(minX, x);
      minY = Math.min(minY, y);
      maxX = Math.max(maxX, x);
      maxY = Math.max(maxY, y);
   }

   /**
    * Makes the box the single point (x, y).
    */
   public void set(float x, float y) {

      reset();
      include(x, y);
   }

   public void reset() {

      minX = Float.MAX_VALUE;
      minY = Float.MAX_VALUE;
      maxX = -Float.MAX_VALUE;
      maxY = -Float.MAX_VALUE;
   }

   public float height() {

      return maxY - minY;
   }
}
