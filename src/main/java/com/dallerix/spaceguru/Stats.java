/*
 * Serializable set of public int counters; each starts at 0, and nothing here bounds them or
 * resets them.
 */
package com.dallerix.spaceguru;

import java.io.Serializable;

/**
 * Counters of one level's play, kept by its GameWorld and read by the achievements and the
 * tutorial levels.
 */
public class Stats implements Serializable {
    /**
     * Raw counts, stored exactly as callers add to them.
     */
    public int novaCount, supernovaCount;
    /** Nova fusions and supernova fusions. */
    public int fusionCount, secondaryFusionCount;
    /** Suns that turned unstable; a level without any counts as flawless. */
    public int unstableSuns;
    /** Strokes that matched no constellation. */
    public int order;
    /** Constellations used. */
    public int phase;
}
