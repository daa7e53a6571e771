package com.dallerix.spaceguru;

import android.media.SoundPool;

import java.util.HashSet;

/**
 * Holds the sound pool and the set of loaded sounds.
 */
public class SoundManager2 {

    /** The sound pool responsible for collating and playing sounds */
    SoundPool soundPool;

    /** Listing of all loaded sound IDs */
    HashSet loaded;
}
