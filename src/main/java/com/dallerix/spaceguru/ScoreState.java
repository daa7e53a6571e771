/*
 * Holds running score totals, counts and extremes, and is serialisable.
 */
package com.dallerix.spaceguru;

import java.io.Serializable;

/**
 * Stores score statistics.
 */
class ScoreState implements Serializable {
    float total;
    int count;
    int min = Integer.MAX_VALUE;
    int max = 0;
}
