/*
 * Builds a FontRenderer from a bundled font at size 24 over a GL context that draws nothing. It
 * then lays out TextLabels top-aligned in a box 100 high and compares the returned TextBounds with
 * widths and heights taken from the same font's metrics, so the expected values follow the font
 * rather than fixed pixel counts.
 */
package com.dallerix.spaceguru.utils.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dallerix.host.StubGL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Text layout rules of TextLabel: lines are aligned inside the label's width, word wrap breaks a
 * line before the word that would reach the width, and lines stack one line height plus leading
 * apart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class TextLabelLayoutTest {

   private FontRenderer font;

   @Before
   public void setUp() {

      font = new FontRenderer(new StubGL10(), RuntimeEnvironment.getApplication().getAssets(),
                              "fonts/NeogreyRegular.otf", 24, FontStyle.Plain);
   }

   /**
    * Sets alignment and size before the text, so whatever layout setText or getBounds does already
    * sees the final box.
    */
   private TextBounds layout(int width, Alignment alignment, String text, boolean wrap) {

      TextLabel label = font.createLabel(new StubGL10());
      label.setVerticalAlignment(VerticalAlignment.Top);
      label.setAlignment(alignment);
      label.setSize(width, 100);
      label.setText(text, wrap);
      return label.getBounds();
   }

   @Test
   public void linesAreCenteredOrRightAlignedInTheWidth() {

      int lineWidth = font.measureString("Guru");
      assertTrue(lineWidth > 0);
      // The line starts at half the width less half the line, with integer halving of lineWidth: a
      // 61 wide line in a 400 wide label gives 200 - 30 = 170.
      assertEquals(200 - lineWidth / 2, layout(400, Alignment.Center, "Guru", false).minX, 0f);
      assertEquals(400 - lineWidth, layout(400, Alignment.Right, "Guru", false).minX, 0f);
   }

   @Test
   public void wordWrapMovesTheWordThatWouldReachTheWidthToANewLine() {

      int width = font.measureString("Space") + font.measureChar(' ') + font.measureString("Guru");
      int lineHeight = font.getLineHeight();
      assertTrue(lineHeight > 0);
      // Reaching the width exactly already breaks the line; one pixel more and both words fit.
      assertEquals(2 * lineHeight + font.getLeading(), layout(width, Alignment.Left, "Space Guru", true).height, 0f);
      assertEquals(lineHeight, layout(width + 1, Alignment.Left, "Space Guru", true).height, 0f);
   }

   @Test
   public void withoutWrapOnlyNewlinesBreakLines() {

      // Width 10 is narrower than either word, yet without wrap only the newline breaks, so the
      // text makes two lines with one leading between them.
      TextBounds bounds = layout(10, Alignment.Left, "Space Guru\nLite", false);
      assertEquals(0, bounds.minX, 0f);
      assertEquals(2 * font.getLineHeight() + font.getLeading(), bounds.height, 0f);
   }
}
