/*
 * Holds a 3D point in one array that set and getValues return directly. Scaling happens in place,
 * and the squared length covers all three components.
 */
package com.dallerix.spaceguru.utils.math;

import java.io.Serializable;

public class Point3 implements Serializable {

   private float[] values = new float[3];

   public float[] set(float x, float y, float z) {

      values[0] = x;
      values[1] = y;
      values[2] = z;

      return values;
   }

   public float[] getValues() {

      return values;
   }

   public float getX() {

      return values[0];
   }

   public float getY() {

      return values[1];
   }

   public float getZ() {

      return values[2];
   }
   
   public void setZ(float z) {

      values[2] = z;
   }

   /**
    * Writes only the x and y of this minus from into out; out keeps its old z.
    */
   public void subtractInto(Point3 out, Point3 from) {

      out.values[0] = this.values[0] - from.values[0];
      out.values[1] = this.values[1] - from.values[1];
   }

   public void scale(float scale) {

      values[0] *= scale;
      values[1] *= scale;
      values[2] *= scale;
   }

   public float lengthSquared() {

      return (values[0] * values[0]) + (values[1] * values[1]) + (values[2] * values[2]);
   }
}
