/*
 * Coefficients for the twist in RingTexture: the excess d above threshold gives gain × (linear·d +
 * quadratic·d²). gain defaults to 0, so the twist is flat until gain is set.
 */
package com.dallerix.noise;

import java.io.Serializable;

public class CurveParams implements Serializable, Cloneable  {
  public float linear;
  public float quadratic;
  public float phase;
  public float gain = 0.0f;
  public float threshold = 0.2f;

  public CurveParams() {
  }

  public CurveParams clone() {
    CurveParams clone = null;
    try {
      clone = (CurveParams)(super.clone());
    }
    catch (CloneNotSupportedException e) {}
    return clone;
  }
}
