/*
 * Keeps a write cursor, count, that texCoord and vertex fill at absolute buffer indices and that
 * draw uses as the number of vertices. Callers clear, then add vertices, then draw with a
 * PrimitiveMode that toGlMode maps to its GL constant; the caller binds the texture before
 * drawing. The buffers are direct and in native byte order because GL10 pointer calls read them
 * straight from memory.
 */
package com.dallerix.spaceguru.utils.text;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Fixed-capacity vertex arrays in direct, native-order buffers. The texture coordinate of a vertex
 * is set first, and vertex() then stores the position and moves on to the next vertex. Only
 * positions and texture coordinates are kept: TextLabel asks for neither colors nor normals.
 */
public class Mesh {

   private final GL10 gl;
   private final int capacity;
   /**
    * Number of vertices written since the last clear; also the slot the next texCoord and vertex
    * write to.
    */
   private int count = 0;

   private FloatBuffer vertices;
   private FloatBuffer texCoords;

   public Mesh(GL10 gl, int capacity, boolean hasColors, boolean hasTexCoords, boolean hasNormals) {

      this.gl = gl;
      this.capacity = capacity;
      // Three floats per vertex (x, y, z); capacity 4 gives 12 floats, or 48 bytes.
      vertices = allocate(capacity * 3);
      // Without texture coordinates the buffer stays null, and draw then leaves the texture array
      // disabled.
      if (hasTexCoords) { texCoords = allocate(capacity * 2); }
   }

   private static FloatBuffer allocate(int floats) {

      // Four bytes per float; GL reads these buffers directly, so they are allocated direct and in
      // the platform's byte order.
      ByteBuffer buffer = ByteBuffer.allocateDirect(floats * 4);
      buffer.order(ByteOrder.nativeOrder());
      return buffer.asFloatBuffer();
   }

   /** Maximum number of vertices */
   public int getCapacity() {

      return capacity;
   }

   /** Starts over at the first vertex; the old data is overwritten by the next vertices. */
   public void clear() {

      count = 0;
   }

   public void texCoord(float u, float v) {

      // Absolute puts leave the buffer position alone; this writes the slot of the vertex not yet
      // added, so it must come before the matching vertex() call.
      int i = count * 2;
      texCoords.put(i, u);
      texCoords.put(i + 1, v);
   }

   public void vertex(float x, float y, float z) {

      // Vertex 2 writes floats 6, 7 and 8; past capacity the absolute put throws
      // IndexOutOfBoundsException.
      int i = count * 3;
      vertices.put(i, x);
      vertices.put(i + 1, y);
      vertices.put(i + 2, z);
      // Advancing here, and not in texCoord, is what pairs each coordinate with the vertex that
      // follows it.
      count++;
   }

   /**
    * Sets the vertex (and texture coordinate) arrays and draws all stored vertices. Texturing
    * itself (glEnable, glBindTexture) is left to the caller.
    */
   public void draw(PrimitiveMode mode) {

      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);

      if (texCoords != null) {
         gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
         gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
      }

      // Draws vertices 0 to count - 1; after clear with nothing added, count is 0.
      gl.glDrawArrays(toGlMode(mode), 0, count);
   }

   private static int toGlMode(PrimitiveMode mode) {

      switch (mode) {
         case Points: return GL10.GL_POINTS;
         case Lines: return GL10.GL_LINES;
         case LineStrip: return GL10.GL_LINE_STRIP;
         case TriangleStrip: return GL10.GL_TRIANGLE_STRIP;
         case TriangleFan: return GL10.GL_TRIANGLE_FAN;
         // Triangles and any mode not listed above map to GL_TRIANGLES.
         default: return GL10.GL_TRIANGLES;
      }
   }

   /** Drops the buffers. */
   public void release() {

      vertices = null;
      texCoords = null;
   }
}
