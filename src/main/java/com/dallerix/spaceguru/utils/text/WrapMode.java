/*
 * Texture edge modes; ClampToEdge clamps and any other value repeats.
 */
package com.dallerix.spaceguru.utils.text;

public enum WrapMode {
   ClampToEdge,
   Wrap
}
