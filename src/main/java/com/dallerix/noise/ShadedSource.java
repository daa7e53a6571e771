/*
 * Pairs a source with a private copy of a color ramp, while the source itself stays shared.
 */
package com.dallerix.noise;

import java.io.Serializable;

public class ShadedSource implements Serializable {
  public NoiseSource source;
  public ColorRamp  ramp;

  public ShadedSource(NoiseSource source, ColorRamp ramp) {
    this.source = source;
    this.ramp = ramp.clone();
  }
}
