/*
 * Font style choices accepted by the FontRenderer constructor.
 */
package com.dallerix.spaceguru.utils.text;

public enum FontStyle {
   Plain,
   Bold,
   Italic,
   BoldItalic
}
