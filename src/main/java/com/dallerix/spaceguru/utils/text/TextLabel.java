/*
 * Splits text into lines, optionally word-wrapped to the label width, and measures each line. It
 * then builds a mesh with two textured triangles per character from the FontRenderer's glyph
 * atlas. Layout happens only inside setText, so set the size and alignments first; setting the
 * same text again does not redo the layout. draw binds the atlas and draws the mesh, and getBounds
 * reports the area the last layout covered.
 */
package com.dallerix.spaceguru.utils.text;

import java.util.Iterator;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class TextLabel {

   private GL10 gl;

   private Mesh mesh;
   private int width;
   private int height;

   private Alignment alignment;
   private VerticalAlignment verticalAlignment;
   private int[] lineWidths;
   private float originX;
   private float originY;

   final FontRenderer fontRenderer;
   private String text;
   private Vector lines;
   TextBounds bounds;

   protected TextLabel(FontRenderer fontRenderer, GL10 gl) {

      this.fontRenderer = fontRenderer;
      text = "";
      lines = new Vector();
      bounds = new TextBounds();
      this.gl = gl;
   }

   public void setSize(int width, int height) {

      this.width = width;
      this.height = height;
   }

   public void setAlignment(Alignment alignment) {

      this.alignment = alignment;
   }

   public void setVerticalAlignment(VerticalAlignment verticalAlignment) {

      this.verticalAlignment = verticalAlignment;
   }

   public TextBounds getBounds() {

      return bounds;
   }

   public void setText(String newText, boolean wordWrap) {

      // This check runs before null is replaced, so null following non-empty text still lays out a
      // single empty line.
      if (text.equals(newText)) { return; }
      if (newText == null) { newText = ""; }

      lines.clear();
      if (wordWrap) {
         text = newText;

         String[] words;
         // split drops trailing empty strings, so "a\n\n" yields only one paragraph.
         String[] paragraphs = newText.split("\n");
         int spaceWidth = fontRenderer.measureChar(' ');
         for (String s : paragraphs) {
            words = s.split(" ");
            int lineWidth = 0;
            String line = "";

            for (String word : words) {
               int wordWidth = fontRenderer.measureString(word);

               // First word in line?
               if (lineWidth == 0) {
                  // An empty word from leading or repeated spaces leaves lineWidth at 0, so the
                  // next word replaces it; a word wider than the label still gets a line of its
                  // own.
                  line = word;
                  lineWidth += wordWidth;
               } else if (lineWidth + spaceWidth + wordWidth >= width) {
                  lines.add(line);
                  line = word;
                  lineWidth = wordWidth;
               } else {
                  // Word fits on line.
                  line = line.concat(" ").concat(word);
                  lineWidth += spaceWidth + wordWidth;
               }
            }
            lines.add(line);
         }
      } else { // No word wrap
         text = newText;
         String[] paragraphs = newText.split("\n");

         for (String s : paragraphs) {
            lines.add(s);
         }
      }

      lineWidths = new int[lines.size()];
      for (int i = 0; i < lines.size(); i++) {
         lineWidths[i] = fontRenderer.measureString((String)lines.get(i));
      }

      rebuild();
   }

   private void rebuild() {

      bounds.reset();

      int glyphCount = 0;
      for (Iterator i = lines.iterator(); i.hasNext();) {
         String line = (String)i.next();
         glyphCount += line.length();
      }

      // Capacity counts vertices, six per glyph; the mesh is replaced only when it is too small,
      // and otherwise it is cleared and reused.
      if (mesh == null) { mesh = new Mesh(gl, glyphCount * 6, false, true, false); }

      if (mesh.getCapacity() / 6 < glyphCount) {
         mesh = new Mesh(gl, glyphCount * 6, false, true, false);
      }
      mesh.clear();

      int y = 0;
      int lineHeight = fontRenderer.getLineHeight();

      for (int lineNumber = 0; lineNumber < lines.size(); lineNumber++) {
         String line = (String)lines.get(lineNumber);
         int offsetY = height;
         int x = 0;

         // If alignment is unset, none of these branches match and x stays 0.
         x = alignment == Alignment.Left ? 0 : x;
         x = alignment == Alignment.Center ? (width / 2) - (lineWidths[lineNumber] / 2) : x;
         x = alignment == Alignment.Right ? width - lineWidths[lineNumber] : x;

         offsetY = verticalAlignment == VerticalAlignment.Top ? 0 : offsetY;
         // The block height is lines times lineHeight plus the leading between them. With height
         // 100, three 20-high lines and leading 2 it is 64, which gives -18 for Center, -36 for
         // Bottom, 0 for Top, and height when unset.
         offsetY = verticalAlignment == VerticalAlignment.Center ? (-height
               + lines.size() * fontRenderer.getLineHeight() + ((lines.size() - 1) * fontRenderer
               .getLeading())) / 2 : offsetY;
         offsetY = verticalAlignment == VerticalAlignment.Bottom ? -height
               + lines.size() * fontRenderer.getLineHeight() + ((lines.size() - 1) * fontRenderer
               .getLeading()) : offsetY;

         // Each line starts lineHeight plus leading below the previous one; y grows upward, so a
         // quad spans from y down to y - lineHeight.
         y = offsetY - ((fontRenderer.getLineHeight() + fontRenderer.getLeading()) * lineNumber);

         for (int index = 0; index < line.length(); index++) {
            char ch = line.charAt(index);
            Glyph glyph = fontRenderer.getGlyph(ch);

            // The two triangles run top-left, top-right, bottom-right, then bottom-right,
            // bottom-left, top-left; v grows as y falls.
            mesh.texCoord(glyph.u, glyph.v);
            mesh.vertex(originX + x, originY + y, 0);

            mesh.texCoord(glyph.u + glyph.uvWidth, glyph.v);
            mesh.vertex(originX + x + glyph.width, originY + y, 0);

            mesh.texCoord(glyph.u + glyph.uvWidth, glyph.v + glyph.uvHeight);
            mesh.vertex(originX + x + glyph.width, originY + y - lineHeight, 0);

            mesh.texCoord(glyph.u + glyph.uvWidth, glyph.v + glyph.uvHeight);
            mesh.vertex(originX + x + glyph.width, originY + y - lineHeight, 0);

            mesh.texCoord(glyph.u, glyph.v + glyph.uvHeight);
            mesh.vertex(originX + x, originY + y - lineHeight, 0);

            mesh.texCoord(glyph.u, glyph.v);
            mesh.vertex(originX + x, originY + y, 0);

            bounds.include(originX + x, originY + y);
            bounds.include(originX + x + glyph.width, originY + y - lineHeight);

            // The pen steps by the glyph's advance, not its quad width, so neighbouring quads can
            // overlap.
            x += glyph.advance;
         }
      }
   }

   public void draw() {

      // Draws nothing until setText has built a mesh.
      if (mesh != null) {
         fontRenderer.texture.bind();
         mesh.draw(PrimitiveMode.Triangles);
      }
   }

   public void release() {

      if (mesh != null) { mesh.release(); }
   }

}
