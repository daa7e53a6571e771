/*
 * Rasterizes characters with an anti-aliased Paint whose typeface is loaded from assets, and packs
 * each one into a 512×512 GlyphTexture atlas, filling rows left to right. getGlyph caches the
 * resulting Glyph per character, so each character is drawn and uploaded once. cursorX and cursorY
 * hold the packing position between calls. The constructor creates the texture and getGlyph writes
 * to it, so both need the GL context current.
 */
package com.dallerix.spaceguru.utils.text;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class FontRenderer {

   static final FilterMode defaultFilter = FilterMode.Linear;

   final GlyphTexture texture;
   private final HashMap glyphCache = new HashMap();
   private Typeface typeface;
   private Paint paint;
   private Paint.FontMetrics fontMetrics;
   /**
    * Top-left texel of the next free atlas slot; it only moves forward, since cached glyphs are
    * never removed.
    */
   private int cursorX = 0;
   private int cursorY = 0;
   Rect bounds = new Rect();

   public FontRenderer(GL10 gl, AssetManager assetManager, String path, int size, FontStyle style) {

      texture = new GlyphTexture(gl, 512, 512, defaultFilter, defaultFilter, WrapMode.ClampToEdge, WrapMode.ClampToEdge);
      typeface = Typeface.createFromAsset(assetManager, path);
      paint = new Paint();
      paint.setTypeface(this.typeface);
      paint.setTextSize(size);
      paint.setAntiAlias(true);
      fontMetrics = paint.getFontMetrics();
   }

   public int measureChar(char ch) {

      float[] widths = new float[1];
      paint.getTextWidths("" + ch, widths);
      return (int)Math.ceil(widths[0]);
   }

   public Object rasterizeChar(char ch) {

      Rect bounds = new Rect();
      paint.getTextBounds("" + ch, 0, 1, bounds);
      // The width is the ink width plus 5 texels, or 1 for a character whose bounds are empty.
      int width = bounds.width() == 0 ? 1 : bounds.width() + 5;
      int height = getLineHeight();

      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      paint.setColor(0x00000000);
      paint.setStyle(Paint.Style.FILL);
      canvas.drawRect(new Rect(0, 0, width, height), paint);
      paint.setColor(0xffffffff);
      // The baseline sits at -ascent, which is positive, so ascenders start at row 0; an ascent of
      // -20 puts the baseline 20 pixels down.
      canvas.drawText("" + ch, 0, -fontMetrics.ascent, paint);
      return bitmap;
   }

   public int getLeading() {

      return (int)Math.ceil(fontMetrics.leading);
   }

   public int getLineHeight() {

      // An ascent of -18.4 and a descent of 4.9 give 23.3, which rounds up to 24.
      return (int)Math.ceil((Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.descent)));
   }

   public int measureString(String text) {

      // Returns the ink width from getTextBounds, not the advance; empty text returns 0 without
      // measuring.
      if (text.length() == 0) { return 0; }
      Rect bounds = new Rect();
      paint.getTextBounds(text, 0, text.length(), bounds);
      return bounds.width();
   }

   public void measureGlyph(char ch, TextBounds metrics) {

      paint.getTextBounds("" + ch, 0, 1, bounds);
      // The stored width is the ink width plus 4, one texel less than the padding rasterizeChar
      // gives the bitmap.
      metrics.width = 4 + bounds.width();
      metrics.height = getLineHeight();
   }

   public TextLabel createLabel(GL10 gl) {

      return new TextLabel(this, gl);
   }

   public void cacheAscii() {

      for (char ch = 'A'; ch <= 'Z'; ch++) {
         getGlyph(ch);
      }

      for (char ch = 'a'; ch <= 'z'; ch++) {
         getGlyph(ch);
      }

      for (char ch = '0'; ch <= '9'; ch++) {
         getGlyph(ch);
      }
      getGlyph(':');
      getGlyph('.');
      getGlyph('!');
      getGlyph('-');
      getGlyph(' ');
   }

   public Glyph getGlyph(char ch) {

      Glyph glyph = (Glyph)glyphCache.get(new Character(ch));
      if (glyph == null) {
         glyph = createGlyph(ch);
         glyphCache.put(new Character(ch), glyph);
      }
      return glyph;
   }

   private Glyph createGlyph(char ch) {

      Object data = rasterizeChar(ch);
      TextBounds metrics = new TextBounds();
      measureGlyph(ch, metrics);

      // Starts a new row when the glyph would reach the right edge: at cursorX 500 a 14-wide glyph
      // ends at 514, so the cursor moves down by leading plus line height plus 3.
      if (cursorX + metrics.width >= 512) {
         cursorX = 0;
         cursorY += getLeading() + getLineHeight() + 3;
      }

      texture.updateRegion(data, cursorX, cursorY);
      // UVs are texel positions divided by 512, so cursorX 128 becomes u 0.25.
      Glyph g = new Glyph(this, measureChar(ch), (int)metrics.width, (int)metrics.height, cursorX * (1 / 512f),
                          cursorY * (1 / 512f), metrics.width * (1 / 512f), metrics.height * (1 / 512f));

      // Leaves a 3-texel gap before the next glyph, so sampling at a glyph's edge does not pick up
      // its neighbour.
      cursorX += metrics.width + 3;
      return g;
   }
}
