/*
 * Declares two render entry points: one takes a source with a color ramp, the other a ShadedSource
 * that pairs them.
 */
package com.dallerix.noise;

import java.io.Serializable;

public interface Renderer extends Serializable {

    void render(NoiseSource source, ColorRamp ramp);

    void renderLayer(ShadedSource layer);
}
