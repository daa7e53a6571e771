/*
 * Holds one color stop: its RGBA components and its position on the ramp, each narrowed from
 * double to float.
 */
package com.dallerix.noise;

import java.io.Serializable;

class ColorStop implements Serializable, Cloneable {
  float[] rgba = new float[4];
  float position;

  ColorStop(double r, double g, double b, double a, double pos) {
    rgba[0] = (float) r;
    rgba[1] = (float) g;
    rgba[2] = (float) b;
    rgba[3] = (float) a;
    position = (float) pos;
  }

  /**
   * Object.clone copies fields shallowly, so the clone shares its rgba array with the original.
   */
  public ColorStop clone() {
    ColorStop clone = null;
    try {
      clone = (ColorStop)(super.clone());
    }
    catch (CloneNotSupportedException e) {}
    return clone;
  }
}
