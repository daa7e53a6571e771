/*
 * Vertical placement of a label's block of lines within its height.
 */
package com.dallerix.spaceguru.utils.text;

import java.io.Serializable;

public enum VerticalAlignment implements Serializable {
   Top,
   Center,
   Bottom
}
