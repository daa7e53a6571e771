/*
 * Holds glyph metrics and atlas coordinates as final public fields, set once by the
 * package-private constructor and read by text drawing code.
 */
package com.dallerix.spaceguru.utils.text;

/**
 * One character packed into a FontRenderer atlas: its advance and raster width in pixels, and its
 * region of the atlas in texture coordinates.
 */
public class Glyph {

   /**
    * The pen moves by advance after this glyph, which can differ from the raster width below.
    */
   public final int advance;
   public final int width;
   public final float u;
   public final float v;
   public final float uvWidth;
   public final float uvHeight;

   /**
    * Package-private, so only code in the text package builds glyphs.
    */
   Glyph(FontRenderer font, int advance, int width, int height, float u, float v, float uvWidth,
         float uvHeight) {

      this.advance = advance;
      this.width = width;
      this.u = u;
      this.v = v;
      this.uvWidth = uvWidth;
      this.uvHeight = uvHeight;
   }
}
