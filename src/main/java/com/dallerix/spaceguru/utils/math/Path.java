/*
 * Builds a piecewise cubic path from moveTo and curveTo calls and samples it with a parameter
 * whose integer part picks the segment and whose fraction is the position within it. Segments come
 * from a static pool shared by every Path and go back to it on flush. Because moveTo calls flush,
 * it also hands the current segments back for reuse.
 */
package com.dallerix.spaceguru.utils.math;

import java.util.Iterator;
import java.util.Vector;

public class Path {

   private static Vector spareSegments = new Vector();
   private Vector segments = new Vector();
   Point2 cursor = new Point2();

   public void moveTo(float[] point) {

      flush();
      cursor.obtain(point[0], point[1]);
   }

   /**
    * p1 is relative to the current cursor, p2 is relative to the end point p3, and p3 is absolute;
    * cursor (0,0), p1 (1,0), p2 (0,1) and p3 (4,4) give controls (0,0), (1,0), (4,5), (4,4).
    */
   public void curveTo(float[] p1, float[] p2, float[] p3) {

      CubicCurve segment = obtainSegment();
      segment.points[0][0] = cursor.getCoords()[0] ;
      segment.points[1][0] = cursor.getCoords()[1];
      segment.points[0][1] = cursor.getCoords()[0] + p1[0];
      segment.points[1][1] = cursor.getCoords()[1] + p1[1];
      segment.points[0][2] = p3[0] + p2[0];
      segment.points[1][2] = p3[1] + p2[1];
      segment.points[0][3] = p3[0];
      segment.points[1][3] = p3[1];
      segment.computeCoefficients();

      segments.add(segment);
      cursor.obtain(p3[0], p3[1]);
   }

   public void scale(float scale) {

      for (Iterator i = segments.iterator(); i.hasNext();) {
         CubicCurve segment = (CubicCurve) i.next();
         for (int j=0;j<4;j++) {
            for (int k=0;k<2;k++) {
               segment.points[k][j] *= scale;
            }
         }
         segment.computeCoefficients();
      }
      // The cursor is scaled too, so a following curveTo continues from the scaled end point.
      cursor.getCoords()[0] *= scale;
      cursor.getCoords()[1] *= scale;
   }

   public void flush() {

      for (Iterator i = segments.iterator(); i.hasNext();) {
         CubicCurve p = (CubicCurve) i.next();
         spareSegments.add(p);
      }
      segments.clear();
   }

   private CubicCurve obtainSegment() {

      CubicCurve segment;

      if (spareSegments.isEmpty()) {
         segment = new CubicCurve();
      } else {
         segment = (CubicCurve) spareSegments.lastElement();
         // Shrinking the size drops the element just read, so the pool is popped like a stack.
         spareSegments.setSize(spareSegments.size() - 1);
      }
      return segment;
   }

   public void getPoint(float v, float[] points) {

      if (!segments.isEmpty()) {
         // With 3 segments, v=1.25 samples segment 1 at 0.25, v=5 clamps to segment 2 at 1, and
         // v=-0.5 clamps to segment 0 at 0; with no segments, points is left unchanged.
         int segment_index = (int) v;
         float segment_position;
         if (v < 0) {
            segment_index = 0;
            segment_position = 0;
         } else if (segment_index >= segments.size()) {
            segment_index = segments.size() - 1;
            segment_position = 1;
         } else {
            segment_position = v - segment_index;
         }
         CubicCurve segment = (CubicCurve) segments.get(segment_index);
         segment.evaluate(segment_position, points);
      }
   }

   public float length() {

      return segments.size();
   }
}
