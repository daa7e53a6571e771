/*
 * Holds one audio track's playback state: its name, id, current and base volume, status flags and
 * an optional MediaPlayer, with volume and flags marked volatile so writes show across threads.
 */
package com.dallerix.spaceguru.utils;

import android.media.MediaPlayer;

class AudioTrack {

    String name;
    volatile float volume;
    volatile float baseVolume;
    int id;
    volatile boolean isLoaded = false;
    volatile boolean isFinished = false;
    volatile boolean isPaused = false;
    volatile boolean isMuted = false;
    volatile boolean isReleased = false;
    MediaPlayer player = null;

    AudioTrack(String name, int id, float base) {
        this.id = id;
        this.name = name;
        // Current volume starts at zero; only the base level comes from the caller.
        this.volume = 0f;
        this.baseVolume = base;
    }
}
