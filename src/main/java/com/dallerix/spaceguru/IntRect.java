/*
 * Serializable rectangle held as four integer edge coordinates.
 */
package com.dallerix.spaceguru;

import java.io.Serializable;

class IntRect implements Serializable {
  int left;
  int top;
  int right;
  int bottom;
}
