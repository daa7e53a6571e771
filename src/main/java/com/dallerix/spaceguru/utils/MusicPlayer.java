/*
 * Plays one music asset at a time with cross-fading, driven by repeated playMusic calls that pass
 * the frame delta. Each call points target at the requested track, loading it on first use. It
 * then fades current down to silence, switches, and fades the new track up toward its target
 * volume. Tracks stay cached by asset path until release frees them all. The public methods are
 * synchronized.
 */
package com.dallerix.spaceguru.utils;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.HashMap;

public class MusicPlayer {
	
	  /**
	   * Asset path to MusicTrack; a track stays here even if its load failed.
	   */
	  private HashMap tracks = new HashMap();	
	  private Activity activity;
	  
	  MusicTrack current;
	  MusicTrack target;
	  
	public MusicPlayer(Activity mActivity) {
		activity = mActivity;
	}  
	  
	/**
	 * A null key sets target to null, so later calls fade out and pause the music. Volume, loop
	 * and gaps are overwritten on every call, even for a cached track.
	 */
	private void setTrack (String key, float volume, boolean repeat, float minGap, float maxGap) {

		if (key == null) {
			target = null;
		}
		else {

			MusicTrack track = (MusicTrack)(tracks.get(key));

			if (track == null) {
				track = loadTrack(key, volume);
			}
			
			target = track;

			target.targetVolume = volume;
			target.loop = repeat;
			target.minGap = minGap;
			target.maxGap = maxGap;
		}

	}
	
	public synchronized void pause () {
		if (current != null) current.pause();
	}

	public synchronized void resume () {
		if (current != null) current.resume();
	}

	public synchronized void release() {
		
		for (Object entry : (tracks.values())) {
			MusicTrack track = ((MusicTrack)entry);
			track.release();
		}
		
		tracks.clear();
		target = null;
		current = null;
	}

	public synchronized void playMusic (String key, float volume, boolean repeat, float minGap, float maxGap, float deltaTime) {
		
		setTrack(key, volume, repeat, minGap, maxGap);

		// Volume changes by 0.2 per second of deltaTime: a track at 1.0 needs 5 s to fade out, and
		// reaching 0.5 from silence takes 2.5 s.
		float fadeRate = 0.2f;

		if (current != target) {

			// Fade out old track

			if (current != null) {

				if (current.volume >= 0) {

					float newVolume = current.volume - deltaTime * fadeRate;

					if (newVolume < 0) newVolume = 0;

					current.setVolume(newVolume);

					// Switches only when the old track reaches exactly 0 after clamping; a track
					// still silent (not prepared or not faded in) switches at once. The new track
					// starts silent and fades in on later calls.
					if (newVolume == 0) {

						current.pause();
						current = target;

						// Initialize new track

						if (target != null) {

							target.setVolume(0);
							target.resume();
						}
					}
				}
			} else {
				// With nothing playing, the target starts at once, silent, and fades in on later
				// calls.
				current = target;

				// Initialize new track

				if (target != null) {
					target.resume();
					target.setVolume(0);
				}
			}
		}

		else {

			// Fade in

			if (current != null && current.volume < current.targetVolume) {
				float newVolume = current.volume + deltaTime*fadeRate;

				if (newVolume > current.targetVolume) newVolume = current.targetVolume;

				current.setVolume(newVolume);
			}
		}

		// The current track gets its per-call update whether or not a fade step happened.
		if (current != null) current.update(deltaTime);
	}

	/**
	 * Prepares asynchronously with the track as prepared listener; on failure the error is logged,
	 * and the track is still stored and returned.
	 */
	MusicTrack loadTrack(String asset, float volume)	{

		MusicTrack  musicTrack =  new MusicTrack(this);

		MediaPlayer music = new MediaPlayer();

		musicTrack.player = music;
		musicTrack.targetVolume = volume;

		music.setAudioStreamType(AudioManager.STREAM_MUSIC);

		try {

			AssetFileDescriptor descriptor = activity.getAssets().openFd(asset);

			music.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			music.setOnPreparedListener(musicTrack);
			music.prepareAsync();

		} catch (Exception e) {
			Log.e("SpaceGuru", "Could not load " + asset + "  " + e.getMessage(), e);
		}

		tracks.put(asset, musicTrack);
			
		return musicTrack;
	}
}
