package com.dallerix.spaceguru.utils;

import android.media.MediaPlayer;

/**
 * A single music track with an optional random gap between plays.
 */
class MusicTrack implements MediaPlayer.OnPreparedListener {

	///////////////////////////////////////////////////////////////////////////
	// FIELDS
	///////////////////////////////////////////////////////////////////////////

	/** Controlling host */
	final MusicPlayer host;
	/** If true, playback restarts from the beginning when started */
	boolean loop;
	/** Playback state flags */
	boolean wasPlaying = false, released, paused, prepared;
	/** Current volume of the player */
	float volume = 0f;
	/** Upper bound of the random gap between plays; no gap when not positive */
	float maxGap;
	/** Actual player */
	MediaPlayer player;
	/** Used for random gap between plays */
	double gapTarget = 0, gapElapsed = 0;
	/** minGap is the lower bound of the random gap; targetVolume is not read here */
	float targetVolume, minGap;

	///////////////////////////////////////////////////////////////////////////
	// SETUP
	///////////////////////////////////////////////////////////////////////////

	MusicTrack(MusicPlayer parent) {
		this.host = parent;
		volume = 0f; wasPlaying = true;
		gapTarget = 0; gapElapsed = 0;
		prepared = false; released = false;
	}


	///////////////////////////////////////////////////////////////////////////
	// INTERFACE
	///////////////////////////////////////////////////////////////////////////


	public synchronized void pause() {
		if(paused) return;
		// Remembered so resume() only restarts a track that was actually sounding.
		wasPlaying = player.isPlaying();
		if(player.isPlaying()) player.pause();
		paused = true;
	}

	public synchronized void resume() {
		if(!paused) return;
		if(wasPlaying) startPlayback();
		paused = false;
	}

	private void startPlayback() {
		//reset gap logic
		gapTarget = 0; gapElapsed = 0;
		// Skipped until onPrepared sets prepared; update() retries each frame while the player is
		// not playing.
		if(prepared) {
			player.start();
			// A looping track restarts from the beginning on every start.
			if(loop) player.seekTo(0);
		}
	}

	/** Stops and releases the player; one never prepared has nothing to stop */
	public synchronized void release() {
		if(prepared) player.stop();
		player.release();
		released = true;
	}

	/**
	 * Restarts playback once the random gap has elapsed, and starts a new gap when the track
	 * reaches its end.
	 */
	public synchronized void update(float dTime) {
		if(paused) return;

		//if the gap target has not elapsed, tick that sub-timer
		if(gapElapsed < gapTarget) {
			gapElapsed += dTime;

		//when the target is met, try to get the track started.
		}else if(!player.isPlaying()) {
			startPlayback();
		}

		// Positions are in milliseconds; within 0.1 ms of the end the track is paused and rewound
		// so the next start plays from the beginning. A player still preparing, or one whose load
		// failed, has no position or duration to ask for yet.
		if(prepared && player.getCurrentPosition() + 0.1f >= player.getDuration()) {
			player.pause();
			player.seekTo(0);
			// A new gap is drawn only when none is running and maxGap is positive.
			if(gapTarget == 0 && maxGap > 0) {
				float heads = (float) Math.random();
				float tails = 1 - heads;
				// Random point between minGap and maxGap: heads 0.25, maxGap 10,
				// minGap 2 gives 2.5 + 1.5 = 4.
				gapTarget = heads * maxGap + tails * minGap;
				gapElapsed = 0;
			}
		}
	}

	public synchronized void setVolume(float vol) {
		//begin changes to volume
		if(volume != vol && prepared) {
			volume = vol;
			player.setVolume(volume, volume);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// LISTENER IMPLEMENTATION
	///////////////////////////////////////////////////////////////////////////

	/** Marks the track as ready unless it was released */
	@Override
	public synchronized void onPrepared(MediaPlayer p) {
		// A prepare that completes after release() must not mark the track usable.
		if(released) return;
		prepared = true;
	}
}
