/*
 * Holds four floats in one array; set overwrites them and returns that same array, as getValues
 * does.
 */
package com.dallerix.spaceguru.utils.math;

import java.io.Serializable;

public class Point4 implements Serializable {

   private float[] values = new float[4];

   public float[] set(float x, float y, float z, float w) {

      values[0] = x;
      values[1] = y;
      values[2] = z;
      values[3] = w;

      return values;
   }

   public float[] getValues() {

      return values;
   }

}
