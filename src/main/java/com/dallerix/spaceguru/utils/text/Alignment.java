/*
 * Horizontal placement of each text line within a label's width.
 */
package com.dallerix.spaceguru.utils.text;

import java.io.Serializable;

public enum Alignment implements Serializable {
   Left,
   Center,
   Right
}
