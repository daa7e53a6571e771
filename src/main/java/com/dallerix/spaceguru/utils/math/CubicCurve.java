package com.dallerix.spaceguru.utils.math;

import java.io.Serializable;

public class CubicCurve implements Serializable {

   /**
    * Indexed [axis][point]: row 0 holds the x values and row 1 the y values of the four control
    * points.
    */
   public float[][] points;
   float[][] coefficients;

   public CubicCurve() {

      points = new float[2][4];
      coefficients = new float[2][4];
   }

   /**
    * Rewrites the Bezier control points as polynomial coefficients. Must be rerun whenever points
    * change.
    */
   public void computeCoefficients() {

      for (int k = 0; k < 2; k++) {
         float[] p = points[k];
         float[] c = coefficients[k];

         c[3] = -p[0] + 3 * p[1] - 3 * p[2] + p[3];
         c[2] = 3 * p[0] - 6 * p[1] + 3 * p[2];
         c[1] = -3 * p[0] + 3 * p[1];
         c[0] = p[0];
      }
   }

   /**
    * v=0 gives the first control point and v=1 the last. Writes x to out[0] and y to out[1].
    */
   public void evaluate(float v, float[] out) {

      float v_sq = v * v;
      float v_cu = v_sq * v;

      for (int k = 0; k < 2; k++) {
         float[] c = coefficients[k];
         out[k] = c[0] + c[1] * v + c[2] * v_sq + c[3] * v_cu;
      }
   }
}
