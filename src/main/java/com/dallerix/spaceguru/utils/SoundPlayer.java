package com.dallerix.spaceguru.utils;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

/**
 * Plays short sound effects from the assets on a background thread.  At most 6 players are
 * created and at most 6 sounds are queued at a time.
 */
public class SoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Runnable {

	///////////////////////////////////////////////////////////////////////////
	// FIELDS
	///////////////////////////////////////////////////////////////////////////

	/** Activity used for resolving assets */
	private Activity activity;
	/** All available players */
	private Vector<MediaPlayer> players = new Vector<MediaPlayer>();
	/** Players that are currently idle */
	private Vector<MediaPlayer> idlePlayers = new Vector<MediaPlayer>();
	/** When true, the processing thread stops */
	private volatile boolean stopped = true;
	/** Tracks to be played are added here */
	private Queue<AudioTrack> queue = new LinkedList<AudioTrack>();
	/** Reusable queue snapshot used by the sound thread */
	private Vector<AudioTrack> snapshot = new Vector<AudioTrack>();
	/** Lock used to sync source queue */
	private Object lock = new Object();
	/** ID number for next track */
	private int nextId = 0;

	///////////////////////////////////////////////////////////////////////////
	// SETUP / TEARDOWN
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor starts the playing thread, which runs until stop() is called.
	 */
	public SoundPlayer(Activity owner) {
		// Set before the thread starts so the run loop does not see the initial stopped=true and
		// exit at once.
		this.activity = owner;
		stopped = false;
		new Thread(this).start();
	}


	///////////////////////////////////////////////////////////////////////////
	// INTERFACE
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Flips the 'stop' flag so the audio processing thread knows to release all assets and exit.
	 */
	public void stop() {
		// Taken so the notify below wakes the run loop out of its wait; only the first call flips
		// the flag and notifies.
		synchronized (lock) {
			if (!stopped) {
				stopped = true;
				lock.notify();
			}
		}
	}

	/**
	 * Requests that the given asset be played at the given volume.  The request is dropped if
	 * the queue is full or the player is stopped.
	 * 
	 * @return an ID for this request.
	 */
	public int play(String name, float volume) {
		// An ID is consumed even when the request is dropped because the queue is full or the
		// player is stopped.
		int id = nextId;
		nextId++;

		if(!stopped) {
			synchronized(lock) {
				// At most 6 tracks are pending; extra requests are dropped with no error.
				if(queue.size() < 6) {
					queue.add(new AudioTrack(name, id, volume));
					lock.notify();
				}
				
				Log.i("MySoundPlayer",
					"PlayListSize: "+queue.size()
				);
			}
		}
		return id;
	}


	///////////////////////////////////////////////////////////////////////////
	// INTERNALS
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Starts playback using a new or idle media player.  Fields are updated on the track if
	 * playback was started.  If no player is free the track is marked as done; on error the
	 * whole sound player is stopped.
	 */
	private void startPlayback(AudioTrack track) {
		//obtain existing, idle player.
		MediaPlayer player = obtainPlayer();
		// No free player, so the track is flagged as finished and the run loop removes it on its
		// next pass.
		if(player == null) {
			track.isFinished = true;
			return;
		//load and track if successful
		}else{
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);

			AssetFileDescriptor fd;
			try{
				fd = activity.getAssets().openFd(track.name);
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
				player.prepare();
				player.setVolume(track.baseVolume, track.baseVolume);
				player.start();
				// Written under the lock because onCompletion reads track.player under the same
				// lock.
				synchronized(lock) {
					track.volume = track.baseVolume;
					track.player = player;
				}
			}catch(Exception ex) {
				Log.e("MySoundPlayer", ex.getMessage(), ex);
				// Any load or start failure stops the whole sound player, not just this track.
				stop();
			}
		}
	}

	/**
	 * Finds the track that uses the given player and flips on its 'isFinished' flag so the audio
	 * thread can return the player to the idle list.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		// Once the track is flagged as finished, the run thread returns the player to the idle
		// list.
		synchronized(lock) {
			if(!stopped) {
				for(AudioTrack track : queue) {
					if(track.player == player) {
						track.isFinished = true;
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns an idle player, or creates a new one if fewer than 6 exist.  May return null if no
	 * player is available.
	 */
	private MediaPlayer obtainPlayer() {
		MediaPlayer player = null;
		// Idle players are reused before new ones are made, so at most 6 are ever created.
		if(idlePlayers.isEmpty()) {
			if(players.size() < 6) {
				player = new MediaPlayer();
				players.add(player);
			}
		}else{
			player = idlePlayers.lastElement();
			// A reused player must be reset before setDataSource can be called on it again.
			player.reset();
			// Drops the last element, which is the one just taken.
			idlePlayers.setSize(idlePlayers.size()-1);
		}
		
		Log.i("MySoundPlayer",
			"WaitingPlayers: "+idlePlayers.size()+
			" AllPlayers:"+players.size()
		);
		
		
		return player;
	}

	/** Thread method that manages the players; releases all of them once stopped */
	@Override
	public void run() {
		Log.i("MySoundPlayer", "Sound Thread Started!");
		while(!stopped) {
			//wait up to 100ms to ease thread activity levels when not much is happening
			synchronized (lock) {
				try{
					// Wakes after 100 ms, or earlier when play() or stop() notifies.
					lock.wait(100);
				}catch(Exception ex) {
					stop();
					break;
				}
				//copy queue for safe processing
				snapshot.clear();
				// Snapshot lets the loop below call prepare() and change tracks without holding
				// the lock, and remove tracks from the queue while walking the copy.
				for(AudioTrack track : queue) snapshot.add(track);
			}

			// Each track gets one state change per pass, in this order; a mute and a volume change
			// on the same track take two passes.
			for(AudioTrack track : snapshot) {
				//if not loaded, begin loading and set
				if(!track.isLoaded) {
					startPlayback(track);
					// Set even when startPlayback found no player or failed, so a track is only
					// tried once.
					track.isLoaded = true;
				//if finished, remove from queue and return the player
				}else if(track.isFinished) {
					if(track.player != null) {
						idlePlayers.add(track.player);
						track.player = null;
					}
					synchronized(lock) {
						queue.remove(track);
					}
				//if released, stop and return the player and remove from queue
				}else if(track.isReleased) {
					if(track.player != null) {
						if(track.player.isPlaying()) track.player.stop();
						idlePlayers.add(track.player);
						track.player = null;
					}
					track.isFinished = true;
					synchronized(lock) {
						queue.remove(track);
					}
				}else if(track.isMuted != track.isPaused){
					if(track.player != null) {
						if(track.isMuted) track.player.pause();
						else track.player.start();
					}
					track.isPaused = track.isMuted;
				}else if(track.baseVolume != track.volume) {
					if(track.player != null) {
						track.player.setVolume(track.baseVolume, track.baseVolume);
					}
					track.volume = track.baseVolume;
				}
			}
		}

		// Runs once the loop exits; the listener is cleared before stopping so onCompletion is not
		// called during teardown.
		for(MediaPlayer player : players) {
			player.setOnCompletionListener(null);
			if(player.isPlaying()) player.stop();
			player.release();
		}
		players.clear();
		idlePlayers.clear();
		queue.clear();
		Log.i("MySoundPlayer", "All Released!");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("MySoundPlayer", "MediaPlayerError: "+mp+" :"+what+" :"+extra);
		stop();
		// Returning false also lets the player call onCompletion, which does nothing once stopped
		// is set.
		return false;
	}
}
