/*
 * Serializable 2D float point whose coordinates are set together.
 */
package com.dallerix.spaceguru;

import java.io.Serializable;

class Position implements Serializable {
  float x;
  float y;
  
  public void setPosition(float x, float y) {
    this.x = x;
    this.y = y;
  }
}
