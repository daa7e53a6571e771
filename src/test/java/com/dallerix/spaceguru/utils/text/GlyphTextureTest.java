/*
 * Replaces GLUtils.texSubImage2D with a shadow that records the mip level, offset and bitmap size
 * of each write instead of uploading anything. The test then puts an 8 by 4 glyph at 40,24 in a 64
 * by 64 atlas and expects each level below to halve both the offset and the glyph's size.
 */
package com.dallerix.spaceguru.utils.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.dallerix.host.StubGL10;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Where GlyphTexture writes a glyph on each mip level of the atlas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, shadows = GlyphTextureTest.RecordedWrites.class)
public class GlyphTextureTest {

   /** Keeps the level and position of each sub-image write instead of uploading it. */
   @Implements(GLUtils.class)
   public static class RecordedWrites {

      /**
       * Static and shared, so the test clears it after the constructor runs and counts only the
       * writes made by updateRegion.
       */
      static final List<int[]> writes = new ArrayList<int[]>();

      @Implementation
      protected static void texSubImage2D(int target, int level, int xoffset, int yoffset, Bitmap bitmap) {

         writes.add(new int[] {level, xoffset, yoffset, bitmap.getWidth(), bitmap.getHeight()});
      }
   }

   @Test
   public void eachMipLevelTakesTheGlyphAtItsOwnScale() {

      GlyphTexture texture = new GlyphTexture(new StubGL10(), 64, 64, FilterMode.Linear, FilterMode.Linear,
                                              WrapMode.ClampToEdge, WrapMode.ClampToEdge);
      RecordedWrites.writes.clear();
      texture.updateRegion(Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888), 40, 24);
      // Three writes: 8 by 4 at 40,24 halves to 4 by 2 at 20,12 and then to 2 by 1 at 10,6, and no
      // further level is written.
      assertEquals(3, RecordedWrites.writes.size());
      assertArrayEquals(new int[] {0, 40, 24, 8, 4}, RecordedWrites.writes.get(0));
      assertArrayEquals(new int[] {1, 20, 12, 4, 2}, RecordedWrites.writes.get(1));
      assertArrayEquals(new int[] {2, 10, 6, 2, 1}, RecordedWrites.writes.get(2));
   }
}
