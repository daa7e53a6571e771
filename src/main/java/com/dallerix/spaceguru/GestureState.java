/*
 * Phases of a drawn gesture, each with a float weight; Drawing and Finished both weigh 0.
 */
package com.dallerix.spaceguru;

import java.io.Serializable;

enum GestureState implements Serializable {
  Drawing(0f),
  Recognized(0.3f),
  NotRecognized(0.9f),
  Executing(1f),
  NoQi(.6f),
  Finished(0f);

  private float weight;

  GestureState(float weight) {
    this.weight = weight;
  }

  public float getWeight() {
    return weight;
  }
}
