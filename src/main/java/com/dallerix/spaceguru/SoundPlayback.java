package com.dallerix.spaceguru;

import android.media.SoundPool;

/**
 * Sound image object that can directly manipulate the
 * volume of a sound that's being played back.
 */
public class SoundPlayback {
	SoundManager soundManager;
	SoundPool soundPool;
	private int soundId;
	
	/**
	 * A playback counts as attached only while its pool is the manager's current, non-null pool.
	 */
	private boolean isAttachedToPool() {
		return soundManager.soundPool == null ? 
				false : soundPool == soundManager.soundPool;
	}
	
	public void stop() {
		if (isAttachedToPool()) {
			soundManager.loaded.remove(this);
			soundManager.soundPool.setLoop(soundId, 0);
			soundManager.soundPool.setVolume(soundId, 0, 0);
			// Clearing soundPool makes later stop calls do nothing.
			soundPool = null;
		}
	}
}
