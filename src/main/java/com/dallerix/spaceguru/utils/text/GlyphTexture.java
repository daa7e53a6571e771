/*
 * Owns one GL texture of the given size. The constructor generates it, sets filtering and
 * wrapping, and uploads a blank bitmap with a chain of mip levels. updateRegion later copies a
 * bitmap into the matching rectangle at every level. Both methods bind the texture themselves, and
 * bind selects it again before drawing.
 */
package com.dallerix.spaceguru.utils.text;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class GlyphTexture {

   private GL10 gl;

   private int textureId;
   private int width;
   private int height;

   public GlyphTexture(GL10 gl, int width, int height, FilterMode minFilter,
                       FilterMode magFilter, WrapMode wrapU, WrapMode wrapV) {

      Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      this.gl = gl;

      int[] textures = new int[1];
      gl.glGenTextures(1, textures, 0);
      textureId = textures[0];
      this.width = bm.getWidth();
      this.height = bm.getHeight();

      gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                         toGlFilter(minFilter));
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                         toGlFilter(magFilter));
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, toGlWrap(wrapU));
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, toGlWrap(wrapV));

      // The texture matrix is reset around the upload, and the matrix mode is left at GL_MODELVIEW
      // afterwards, whatever it was before.
      gl.glMatrixMode(GL10.GL_TEXTURE);
      gl.glPushMatrix();
      gl.glLoadIdentity();
      uploadMipmaps(gl, bm);
      bm.recycle();
      gl.glPopMatrix();
      gl.glMatrixMode(GL10.GL_MODELVIEW);
   }

   private int toGlFilter(FilterMode filter) {

      // Linear maps to GL_LINEAR, Nearest to GL_NEAREST, and MipMap to GL_LINEAR_MIPMAP_NEAREST.
      return filter == FilterMode.Linear ? GL10.GL_LINEAR : filter == FilterMode.Nearest
            ? GL10.GL_NEAREST : GL10.GL_LINEAR_MIPMAP_NEAREST;
   }

   private int toGlWrap(WrapMode wrap) {

      return wrap == WrapMode.ClampToEdge ? GL10.GL_CLAMP_TO_EDGE : GL10.GL_REPEAT;
   }

   private void uploadMipmaps(GL10 gl, Bitmap bitmap) {

      int level = 0;
      int height = bitmap.getHeight();
      int width = bitmap.getWidth();

      // The loop ends through the break once either side reaches 1, and each level is the previous
      // bitmap halved with filtering, so a 512×512 texture uploads levels 0 to 9.
      while (height >= 1 || width >= 1 && level < 4) {
         GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bitmap, 0);
         if (height == 1 || width == 1) { break; }

         level++;
         if (height > 1) {
            height /= 2;
         }
         if (width > 1) {
            width /= 2;
         }

         Bitmap bm = Bitmap.createScaledBitmap(bitmap, width, height, true);
         // Each bitmap is recycled as soon as its smaller copy exists, starting with the one the
         // caller passed in.
         bitmap.recycle();
         bitmap = bm;
      }
   }

   /**
    * Writes data at (x,y) on level 0 and at the halved position on each smaller mip level. The
    * bitmap passed in is recycled, so callers must not use it afterwards.
    */
   public void updateRegion(Object data, int x, int y) {

      int level = 0;
      gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
      Bitmap bitmap = (Bitmap)data;
      int height = bitmap.getHeight();
      int width = bitmap.getWidth();

      while (height >= 1 || width >= 1 && level < 4) {
         GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, level, x, y, bitmap);
         if (height == 1 || width == 1) { break; }

         level++;
         // Positions and sizes halve by integer division: a 15×24 glyph at (100,37) lands at
         // (50,18) as 7×12, then at (25,9) as 3×6, then at (12,4) as 1×3, where the loop stops.
         x /= 2;
         y /= 2;
         if (height > 1) {
            height /= 2;
         }
         if (width > 1) {
            width /= 2;
         }

         Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
         bitmap.recycle();
         bitmap = newBitmap;
      }
   }

   public void bind() {

      gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
   }
}
