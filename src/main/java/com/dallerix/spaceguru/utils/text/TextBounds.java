/*
 * Accumulates a rectangle, stored as an origin plus width and height, from the points it is given.
 */
package com.dallerix.spaceguru.utils.text;

public class TextBounds {

   public float minX = 0;
   public float minY = 0;
   public float width = 0;
   public float height = 0;

   void reset() {

      minX = 0;
      minY = 0;
      // A negative-maximum width and height mark the box as empty, so the next include starts
      // there; a new instance instead starts at (0,0) with zero size.
      width = -Float.MAX_VALUE;
      height = -Float.MAX_VALUE;
   }

   public void include(float x, float y) {

      if (height == -Float.MAX_VALUE) {
         minX = x;
         minY = y;
         width = 0;
         height = 0;
      } else {
         // After (2,5), including (-1,8) gives minX -1, width 3, minY 5, height 3.
         float minXPlusWidth = minX + width;
         float newMinX = Math.min(minX, x);
         float newMinXPlusWidth = Math.max(minXPlusWidth, x);

         float minYPlusHeight = minY + height;
         float newMinY = Math.min(minY, y);
         float newMinYPlusHeight = Math.max(minYPlusHeight, y);

         minX = newMinX;
         width = newMinXPlusWidth - newMinX;
         minY = newMinY;
         height = newMinYPlusHeight - newMinY;
      }

   }
}
