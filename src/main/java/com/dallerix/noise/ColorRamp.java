/*
 * Maps a value in 0..1 to a packed ARGB color. Stops are interpolated linearly, buildTable bakes
 * 1001 samples with gamma applied to the color channels, and lookup reads only that table, so
 * buildTable must run before lookup and again after the stops change.
 */
package com.dallerix.noise;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class ColorRamp implements Serializable, Cloneable {
  Vector stops = new Vector();
  transient int[] table;

  public ColorRamp() {
  }

  /**
   * Each channel must lie within 0..255, or its bits spill into the neighboring channel.
   */
  static int pack(int a, int r, int g, int b) {
    return (a << 24) | (r << 16) | (g << 8) | b;
  }

  /**
   * The stops are copied one by one but the table is not, so a clone needs buildTable before
   * lookup.
   */
  public ColorRamp clone() {
    ColorRamp clone = new ColorRamp();
    for (Iterator it = stops.iterator(); it.hasNext(); ) {
      ColorStop element = (ColorStop) it.next();
      clone.stops.add(element.clone());
    }
    return clone;
  }

  public void buildTable(float gamma) {
    if (table == null)
      table = new int[1001];
    float[] rgba = new float[4];

    for (int idx = 0; idx <= 1000; idx++) {
      float pos = idx * 0.001f;
      this.interpolate(rgba, pos);
      int a = (int) (255.0f * rgba[3]);

      // Gamma applies to the color channels and not to alpha; a channel of 0.5 with gamma 2.2
      // gives 255 × 0.218, which truncates to 55.
      int r = (int) (255.0 * Math.pow(rgba[0], gamma));
      int g = (int) (255.0 * Math.pow(rgba[1], gamma));
      int b = (int) (255.0 * Math.pow(rgba[2], gamma));

      table[idx] = pack(a, r, g, b);
    }
  }

  public void addStop(float r, float g, float b, float a, float pos) {
    stops.add(new ColorStop(r, g, b, a, pos));
  }

  /**
   * With no stops the result is a fixed fallback color. The search takes the first stop whose
   * position exceeds pos, which relies on stops being added in ascending order; with stops at 0
   * and 1, pos 0.25 finds index 1 and t = 0.25.
   */
  void interpolate(float[] rgba, float pos) {
    rgba[0] = 0.0f;
    rgba[1] = 0.70f;
    rgba[2] = 0.0f;
    rgba[3] = 0.70f;
    if (!stops.isEmpty()) {
      int index = 0;
      for ( ; index < stops.size(); index++) {
        if (((ColorStop) (stops.get(index))).position > pos)
          break;
      }
      float[] tmp;
      if (index == 0) {
        tmp = ((ColorStop) stops.firstElement()).rgba;
        rgba[0] = tmp[0];
        rgba[1] = tmp[1];
        rgba[2] = tmp[2];
        rgba[3] = tmp[3];
      } else if (index == stops.size()) {
        tmp = ((ColorStop) stops.lastElement()).rgba;
        rgba[0] = tmp[0];
        rgba[1] = tmp[1];
        rgba[2] = tmp[2];
        rgba[3] = tmp[3];
      } else {
        ColorStop s0 = (ColorStop) stops.get(index - 1);
        ColorStop s1 = (ColorStop) stops.get(index);

        float[] rgba0 = s0.rgba;
        float[] rgba1 = s1.rgba;

        float t = (pos - s0.position) / (s1.position - s0.position);
        float s = 1.0f - t;
        rgba[0] = s * rgba0[0] + t * rgba1[0];
        rgba[1] = s * rgba0[1] + t * rgba1[1];
        rgba[2] = s * rgba0[2] + t * rgba1[2];
        rgba[3] = s * rgba0[3] + t * rgba1[3];
      }
    }
  }

  public int lookup(float z) {
    if (z > 1.0f)
      z = 1.0f;
    if (z < 0.0f)
      z = 0.0f;

    // Clamping keeps the index within 0..1000; z = 1 reads the last entry.
    return table[(int) Math.floor(1000.0f * z)];
  }

}
