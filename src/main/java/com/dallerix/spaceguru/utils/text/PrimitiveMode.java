/*
 * Ways of assembling mesh vertices; TextLabel draws its glyphs as Triangles.
 */
package com.dallerix.spaceguru.utils.text;

public enum PrimitiveMode {
   Points,
   Lines,
   Triangles,
   LineStrip,
   TriangleStrip,
   TriangleFan
}
