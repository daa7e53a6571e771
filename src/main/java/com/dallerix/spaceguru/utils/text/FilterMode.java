/*
 * Texture sampling modes that GlyphTexture maps onto GL filter constants.
 */
package com.dallerix.spaceguru.utils.text;

public enum FilterMode {
   Nearest,
   Linear,
   MipMap
}
