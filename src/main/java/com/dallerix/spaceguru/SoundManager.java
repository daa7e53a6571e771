/*
 * Plays short effects and background music. Every effect method first checks the activity's game
 * data, so muting silences all of them. Effects go through a SoundPool, whose IDs are loaded
 * lazily and cached by file name, or through a SoundPlayer on devices the constructor selects.
 * Music always goes through MusicPlayer. start preloads the effect files once, suspend and resume
 * stop and restore playback, and release frees the pool and the music player.
 */
package com.dallerix.spaceguru;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.dallerix.spaceguru.utils.MusicPlayer;
import com.dallerix.spaceguru.utils.SoundPlayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Plays effects through either a SoundPool or a SoundPlayer, and music through MusicPlayer. The
 * constructor creates only one of soundPool and legacyPlayer.
 * Holds the sound pool and the set of loaded sounds.
 */
public class SoundManager
{
	SpaceGuruActivity activity;
	/** The sound pool responsible for collating and playing sounds */
	SoundPool soundPool;

	/** Listing of all loaded sound IDs */
	HashSet loaded;

	/**
	 * Set once in the constructor; playSound picks the player by it.
	 */
	boolean useLegacyPlayer = true;
	private HashMap loadedSounds = new HashMap();
	MusicPlayer musicPlayer;
	SoundPlayer legacyPlayer;
	
	boolean started = false;

    /**
     * Gain multiplied into every SoundPool effect volume before clamping to 1: an effect at 0.2
     * plays at 0.9, and one at 0.3 is capped at 1. The SoundPlayer path does not apply it.
     */
    public float volume = 4.5f;


    //--------------------------------------------------------- public
	
	SoundManager(SpaceGuruActivity activity) {
		this.activity = activity;
		// Samsung GT-I9 devices use the custom sound player instead of a SoundPool.
		String device = android.os.Build.MANUFACTURER;
		String model = android.os.Build.PRODUCT;
		useLegacyPlayer = false;
		if(device.equalsIgnoreCase("samsung") && model.toLowerCase().contains("gt-i9")){
			useLegacyPlayer = true;
		}
		Log.v("SpaceGuru", "Using MySoundPlayer:"+useLegacyPlayer);
		musicPlayer = new MusicPlayer(activity);
		if(useLegacyPlayer) legacyPlayer = new SoundPlayer(activity);
		else soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
	}



	/**
	 * Values other than 0, 1 and 2 do nothing. With music turned off, track 0 (silence) plays.
	 */
	public void playMusic(int which, float vol){
		// Forcing track 0 means music that is switched off plays silence even when a caller asks
		// for a track.
		if(!activity.getGameData().isMusicEnabled()) which = 0;
		switch(which){
			case 0: musicPlayer.playMusic(null, 0, false, 0, 0, vol); break;
			case 1: musicPlayer.playMusic("sounds/Orbit2.mp3", 0.3f,true,0, 0, vol); break;
			case 2: musicPlayer.playMusic("sounds/themea.ogg", 0.18f, false,60,140, vol); break;
		}
	}

    private int loadSound(String id) throws IOException{
		// With no pool this returns 0, the same value getSoundId yields in that case.
		if(soundPool == null) return 0;
		AssetFileDescriptor fd;
		fd = activity.getAssets().openFd("sounds/"+ id);
		int ok = soundPool.load(fd, 1);
		fd.close();
		return ok;
	}
	
	/**
	 * Loads each name at most once: a failed load is cached as -1, so playSound skips that name
	 * from then on without retrying.
	 */
	private int getSoundId(String name){
		if(soundPool == null) return 0;
		
		int id;
		if(loadedSounds.containsKey(name)) id = (Integer)loadedSounds.get(name);
		else{
			id = -1;
			try {
				id = loadSound(name);
			} catch (Exception e) {
				Log.e("SpaceGuru", "Could not load "+name, e);
			}
			loadedSounds.put(name, id);
		}
		return id;
	}
	
	public synchronized void playSound(String name, float volume){
		if(!activity.getGameData().isSoundEnabled()) return;

		if(useLegacyPlayer){
			if(legacyPlayer != null) legacyPlayer.play("sounds/"+name, volume);
		}
		else{
			int id = getSoundId(name);
			if(id != -1){
				float edited = this.volume * volume;
				if(edited > 1f) edited = 1f;
				if(soundPool != null) soundPool.play(id, edited, edited, 1, 0, 1f);
			}
		}
	}

	public synchronized void preloadSound(String name){
		getSoundId(name);
	}

	public synchronized boolean isStarted() {
		return started;
	}
	
	public synchronized void start(SpaceGuruActivity activity){
		// The started flag makes preloading run once, however often sound is switched back on.
		if(started) return;
		started = true;
		this.activity = activity;
		
		// Preloading applies only to the SoundPool path; with the SoundPlayer nothing is loaded
		// here.
		if(soundPool != null){
			preloadSound("absorb.mp3");
			preloadSound("blob.mp3");
			preloadSound("achievementdone.mp3");

			preloadSound("antimatter2.mp3");
			preloadSound("collide.mp3");
			preloadSound("braindeath.mp3");
			preloadSound("superbraindeath.mp3");
			preloadSound("brainpain.mp3");
			preloadSound("brainwavea.mp3");
			preloadSound("brainwaveb.mp3");

			preloadSound("constellationfail.mp3");
			preloadSound("constellationok.mp3");
			preloadSound("freeze.mp3");
			preloadSound("supernova.ogg");
			preloadSound("nova.ogg");

			preloadSound("liondeath.mp3");
			preloadSound("lionpain1.mp3");
			preloadSound("novalioncall.mp3");
			preloadSound("randomexplosion.mp3");
			preloadSound("newfuse.mp3");
			preloadSound("stick2sticky.mp3");
			preloadSound("water-splash-3.mp3");
			preloadSound("earthquake.mp3");
			preloadSound("blackholeabsorb.mp3");

			preloadSound("lionswallow.mp3");

		}
	}
	
	public synchronized void suspend(){
		// The flag keeps a second suspend from pausing again and makes resume act only after a
		// suspend.
		if(suspended) return;
		if(legacyPlayer != null) legacyPlayer.stop();
		musicPlayer.pause();
		suspended = true;
	}
	
	boolean suspended = false;
	public synchronized void resume(){
		if(suspended){
			// Replaces the SoundPlayer stopped in suspend before the music resumes.
			legacyPlayer  = new SoundPlayer(activity);
			suspended = false;
			musicPlayer.resume();
		}
	}
	
	public synchronized void playFusion(int totalActivated, int fuseNumber) {
        if(!activity.getGameData().isSoundEnabled()) return;
		playSound("newfuse.mp3", totalActivated > 1 ? 0.07f : 0.02f);
	}


	public synchronized void pulse(boolean bonus) {
        if(!activity.getGameData().isSoundEnabled()) return;
		// The base volume is random between 0.06 and 0.13 and is tripled for a bonus, giving 0.18
		// to 0.39; each of the two wave files is picked with equal odds.
		float volume = (float)(0.06 + Math.random()*0.07f);
    	if(bonus) {
			volume *= 3;
		}	
		if(Math.random() > 0.5) playSound("brainwavea.mp3", volume);
    	else playSound("brainwaveb.mp3", volume);
	}

	public synchronized void playThaw(){
        if(!activity.getGameData().isSoundEnabled()) return;
		playSound("water-splash-3.mp3", 0.2f);
	}

    public synchronized void playExplosion(){
        if(!activity.getGameData().isSoundEnabled()) return;
        playSound("randomexplosion.mp3", 0.1f);
    }

	public synchronized void onChaseStart(float volume){
        if(!activity.getGameData().isSoundEnabled()) return;
		// An input of 50 gives (0.05 + 0.5) × 0.13 ≈ 0.072; the 0.2 cap applies from about 149 up.
		volume = 0.05f + volume/100f;
		volume *= 0.13f;
		if(volume > 0.2) volume = 0.2f;
    	playSound("novalioncall.mp3", volume);
	}

	public synchronized void playFreeze(){
        if(!activity.getGameData().isSoundEnabled()) return;
		playSound("freeze.mp3", 0.2f);
	}

	public synchronized void playMerge(int h) {
        if(!activity.getGameData().isSoundEnabled()) return;
		// Louder with the square root of h: h = 4 gives 0.4 + 0.2 = 0.6, and from h = 16 the
		// volume is clamped to 1.
		float v = (float)Math.sqrt(h) * 0.2f;
		playSound("absorb.mp3", v + 0.2f > 1 ? 1f : v + 0.2f);
		}


	public synchronized void playBurst() {
        if(!activity.getGameData().isSoundEnabled()) return;
		playSound("nova.ogg", 0.02f);
	}

	public synchronized void playFinale() {
        if(!activity.getGameData().isSoundEnabled()) return;
		playSound("supernova.ogg", 0.07f);
	}

	public synchronized void playBlob() {
        if(!activity.getGameData().isSoundEnabled()) return;
		playSound("blob.mp3", 0.2f);
	}

	
	public synchronized void release(){
		if(soundPool != null){
			soundPool.release();
			// Nulling the pool makes later loads return 0 and skips pool playback.
			soundPool = null;
		}
		if(musicPlayer != null) musicPlayer.release();
	}
}
