/*
 * Runs one play session over a sequence of galaxy levels, chosen by an index and a difficulty.
 * start builds the level for an index, resets the sun backdrop, the intro and end panels and the
 * two side layers, and sends statistics through the activity. updateLevel is the per-frame entry
 * point: it routes touches to whichever panel is open and draws every layer. finishLevel records
 * the outcome and then either goes back a screen or shows the result panel; once that panel is
 * dismissed, updateLevel starts the next index. Fields marked transient are rebuilt by
 * setActivity, so a deserialized session needs setActivity before use.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.achievenment.LevelDoneEvent;
import com.dallerix.spaceguru.utils.BitmapTexture;
import com.dallerix.spaceguru.utils.EffectLayer;
import com.dallerix.spaceguru.utils.GLActivity;
import com.dallerix.spaceguru.utils.KeyedArgs;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.SlotArray;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

public class LevelSession implements Serializable{

	private boolean
		soundEnabled = true,
		musicEnabled = true,
		paused = false;

    /**
     * True when the player had already tried this level index before the current start; the
     * dialogs use it to decide whether skipping is allowed.
     */
    boolean
        levelUnlocked;

	private transient SpaceGuruActivity activity;
	transient EffectLayer leftPanel, rightPanel;
	private Star activeLevel;
	/**
	 * Returned by getActiveLevel while no level runs (index -1), so per-frame code such as the sun
	 * update can read energy without null checks.
	 */
	private transient Star emptyLevel;
	private int 
		levelIndex = 0,
		difficulty = 2;
	/**
	 * Touch state kept across frames; updateLevel advances it from each frame's input before
	 * deciding who receives it.
	 */
	private SlotArray touchInput = new SlotArray();
	private DialogPanel introPanel;
	private LevelDonePanel endPanel;
	

	//UI
	private SunEffect sunEffect;
	/**
	 * Static, so one texture serves every session; drawSpinner binds it each time it draws.
	 */
	private static transient BitmapTexture galaxyIconTexture = new BitmapTexture("img/icongalaxy.png");

    /**
     * Both change only inside drawSpinner, and fadeAlpha is kept within 0 to 1 there.
     */
    private transient float spinAngle = 0, fadeAlpha = 0;    // for the galaxy icon in the center.


    //-------------------------------------------------------- public

	public boolean hasActiveLevel(){
		return activeLevel != null;
	}

	public
	LevelSession(SpaceGuruActivity a){
		setActivity(a);
		introPanel = new DialogPanel();
		endPanel = new LevelDonePanel();
		sunEffect = new SunEffect();
	}

	/**
	 * Rebuilds emptyLevel and both side layers, which are transient and so null after
	 * deserialization; calling it also discards whatever the side layers held.
	 */
	public void setActivity(SpaceGuruActivity a){
		activity = a;
		emptyLevel = new Star(null, null, -1, 0, 0, 0, 0, 0);
		leftPanel = new EffectLayer(SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize, SpaceGuruActivity.regularFontPath, SpaceGuruActivity.titleSize);
		rightPanel = new EffectLayer(SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize, SpaceGuruActivity.regularFontPath, SpaceGuruActivity.titleSize);
	}

	public SpaceGuruActivity getActivity(){
		return activity;
	}

	/**
	 * Indexes at or beyond the activity's galaxy target count are ignored, which is also what
	 * stops updateLevel's automatic advance after the last level.
	 */
	public void start(int index, int difficulty){
        if(index < activity.getGalaxyTargetCount()){
            // Runs before activeLevel is replaced, so the previous level's distance is still
            // reported.
            savePlaytime();
            activity.getStatsBoard().recordLevelStart(difficulty);

            String levelKey = "levelx:"+index+"-"+difficulty;
            activity.reportPerformance("levelx", "started", levelKey, 0);

            // send averages report for statistics.
            int singlesun = activity.getStatsBoard().getCount("SingleSunPath");
            int multisun = activity.getStatsBoard().getCount("MultiSunPath");
            int fromBorder = activity.getStatsBoard().getCount("FinProloguePath");

            int nova = activity.getStatsBoard().getCount("Nova");
            int supernova = activity.getStatsBoard().getCount("Supernova");
            int enlighten = Math.round(activity.getStatsBoard().totalQi());

            int levelStarted = activity.getStatsBoard().getCount("LevelsStarted");
            int levelCompleted = activity.getStatsBoard().getCount("Enlightened");
            int levelFailed = activity.getStatsBoard().getCount("Destroyed");
            activity.reportPerformance("avgsetup", "avglevel"+levelStarted, ""+levelCompleted, index);
            activity.reportPerformance("avgsetup", "avgdifficulty"+levelStarted, ""+levelCompleted, difficulty);

            // send playstyle stats man.
            long playtime = activity.getPlayerData().getFirstPlayTime();
            // Integer division by the milliseconds in a day truncates, so 36 hours since first
            // play reports 1.
            int daysSinceFirstPlay = (int)((System.currentTimeMillis() - playtime) / (1000*60*60*24));
            activity.reportPerformance("firstplaytime", ""+daysSinceFirstPlay, "maxlevel", activity.getPlayerData().getMaxLevel());
            activity.reportPerformance("playstylestatsx", "update"+levelStarted, ""+
                    "single: "+singlesun+
                    " multi:"+multisun+
                    " fromborder: "+fromBorder+
                    " nova: "+nova+
                    " supernova: "+supernova+
                    " qi:"+enlighten,
                    0);
            activity.trackScreen("levelx/"+levelKey+"/play");
            activity.saveStores();

            GLActivity.raiseCpuClass();

            this.difficulty = difficulty;
            levelIndex = index;

			GalaxyTarget galaxy = activity.getGalaxyTargets().get(levelIndex);
			activeLevel = galaxy.createLevel(new GameWorld(this), index);

			// The backdrop is cleared and rebuilt by the galaxy before setSizes snaps it to the
			// new level's energy.
			sunEffect.reset();
			galaxy.buildBackground(sunEffect);
            sunEffect.setSizes(getActiveLevel().getEnergy(), getActiveLevel().getMaxEnergy());

            introPanel.reset();
			endPanel.deactivate();
			leftPanel.clear();
			rightPanel.clear();
            // Reads the stored maximum before updating it: a first attempt at index 5 with a
            // stored 4 gives false and stores 5, and a later attempt at 5 gives true.
            levelUnlocked = activity.getPlayerData().getMaxTriedLevel() >= levelIndex;
            if(!levelUnlocked) activity.getPlayerData().updateMaxTriedLevel(levelIndex);
		}
	}

	public void showBuyDialog(KeyedArgs text, RenderContext rc){
        introPanel.enqueue(text, null, null, true);
        // Skipping is allowed only on interactive levels the player has tried before.
        if(getActiveLevel().isInteractive()) introPanel.setSkipAllowed(levelUnlocked);
        else introPanel.setSkipAllowed(false);
    }

	public void showDialog(KeyedArgs text, Sun sun, StrokeTrail trail, RenderContext rc){
        introPanel.enqueue(text, sun, trail, false);
        if(getActiveLevel().isInteractive()) introPanel.setSkipAllowed(levelUnlocked);
        else introPanel.setSkipAllowed(false);
    }


	/**
	 * Reports the active level's distance once. Zeroing totalDistance stops a second call (both
	 * start and finishLevel call this) from reporting it again. Distances that round to 0 are
	 * not reported.
	 */
	public void savePlaytime() {
		if(hasActiveLevel()){
			int distance = Math.round(getActiveLevel().totalDistance);
			if(distance != 0){
				activity.reportPerformance("playtime", "diff:"+getDifficulty(), "level:"+getLevelIndex(), distance);
				getActiveLevel().totalDistance = 0; // mark as handled
			}
		}
	}

	/**
	 * Requires an active level, since isWon is read from activeLevel directly.
	 */
	public void finishLevel(){
		String levelKey = "levelx:"+getLevelIndex()+"-"+getDifficulty();
		savePlaytime();

		if(!activeLevel.isWon()){
			activity.trackScreen("levelx/"+levelKey+"/lost");
			activity.reportPerformance("levelx", "lost", levelKey, 0);
			// Clearing activeLevel makes getActiveLevel return emptyLevel and lets the spinner
			// fade back in.
			activeLevel = null;
            activity.handleBackFrame(activity.getRenderContext());
		}else{
            PlayerDataStore hud = activity.getPlayerData();
            int thisLevel = getLevelIndex();
            activity.getStatsBoard().recordLevelComplete(getActiveLevel().getScene(), thisLevel);

			// Raises the unlocked maximum only when this index is the highest reached; replaying
			// an earlier level leaves it unchanged.
			if(hud.getMaxLevel() <=getLevelIndex()){
				hud.setMaxLevel(getLevelIndex() + 1);
			}
			GalaxyTarget galaxy = activity.getGalaxyTargets().get(thisLevel);
			boolean record = hud.recordProgress(galaxy.getName(), getDifficulty(), getActiveLevel().getDistance());
			// Rounded up, so a distance of 12.1 is reported and shown as 13.
			int roundedDistance = (int) Math.ceil(getActiveLevel().getDistance());
			if(record) activity.reportPerformance("levelx", "newrecord", levelKey, roundedDistance);
			activity.reportPerformance("levelx", "done", levelKey, roundedDistance);
			activity.trackScreen("levelx/"+levelKey+"/done");
			//Check achievements.
			activity.getAchievementManager().check(new LevelDoneEvent(this));
			endPanel.setLevelResult(roundedDistance, record, activeLevel);
			endPanel.activate(true);
		}
		// Both outcomes end with the stores saved.
		activity.saveStores();
	}

	public int getLevelIndex(){
		return levelIndex;
	}

	public StarType getDifficultyInfo(){
		return activity.getDifficultyInfo(difficulty);
	}

	public int getDifficulty(){
		return difficulty;
	}

	public float getScreenHeight() {
		return activity.getAspectRatio();
	}

	public boolean isEndPanelShown() {
		return endPanel.isVisible();
	}

	public boolean isIntroShown() {
		return introPanel.isShowing();
	}

	/**
	 * Asks the activity for its interstitial and returns whether a message dialog is still open,
	 * so a caller can wait until the player has dismissed it.
	 */
	public boolean showInterstitial() {
		activity.hideBanner();
		return introPanel.isShowing();
	}

	public void clearSunEffect() {
		if(sunEffect != null) sunEffect.clearSprites();
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public boolean isMusicEnabled() {
		return musicEnabled;
	}

	/**
	 * SoundManager.playMusic fades to silence while music is off.
	 */
	public void setMusicEnabled(boolean musicEnabled) {
		this.musicEnabled = musicEnabled;
	}

	public void drawSpinner(RenderContext rc) {
        float tick = getActivity().getFrameTime();
        // Capping the step at 0.15 keeps one long frame from jumping the fade or the rotation.
        if(tick > 0.15f) tick = 0.15f;
        // Fades in at 0.25 per time unit while no level is active (4 units to full) and out three
        // times faster once one is.
        if(!hasActiveLevel()) fadeAlpha += 0.25f*tick;
        else fadeAlpha-= 0.75f*tick;
        if(fadeAlpha <=0){
            fadeAlpha = 0;
            // While fully faded out nothing is drawn and spinAngle does not advance.
            return;
        }
        if(fadeAlpha > 1) fadeAlpha = 1;

        GL10 gl = rc.getGl();
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, galaxyIconTexture.bind(rc));
        // Draw a unit quad; it will be scaled by the matrices for display.
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, SunRenderData.quad.buffer);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, SunRenderData.flippedQuad.buffer);

        gl.glColor4f(1, 1, 1, fadeAlpha);
        gl.glPushMatrix();
        // 40 degrees per time unit, applied after the 1.3 scale.
        spinAngle += 40.0f * tick;
        gl.glScalef(1.3f, 1.3f, 1);
        gl.glRotatef(spinAngle, 0, 0, 1);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, SunRenderData.flippedQuad.count);
        gl.glPopMatrix();
	}


	/**
	 * dt always drives the two panels, while sceneDt, which can be zeroed, drives the level, the
	 * backdrop and the side layers.
	 */
	public void updateLevel(RenderContext rc, float dt, SlotArray input){
		touchInput.advance(input);
		SlotArray forScene = touchInput;
		float sceneDt = dt;

		// At most one panel receives slot 0's touch per frame, with the intro taking priority;
		// while either is open the scene gets SlotArray.INSTANCE instead of the real input.
		if(introPanel.isShowing()){
			//If a level intro is open, don't update the scene.
			if(getActiveLevel().canMerge()) sceneDt = 0;
			introPanel.handleTap(rc, touchInput.getSlot(0));
			//Suppress all touches for rest of frame.
			forScene = SlotArray.INSTANCE;
		}
		else if(endPanel.isVisible()){
			endPanel.handleTap(rc, touchInput.getSlot(0));
			//Suppress all touches for rest of frame.
			forScene = SlotArray.INSTANCE;
		}

		// Once the result panel has been dismissed and has fully faded, the next index starts at
		// the same difficulty.
		if(endPanel.dismissed && endPanel.getFadeAlpha() == 0){
			start(levelIndex+1, difficulty);
		}

		// The draw order sets the layering: barrier, sun backdrop, left layer, scene, spinner,
		// right layer, level, and then the two panels on top.
		if(activeLevel != null) activeLevel.drawBarrier(rc, sceneDt);
		if(sunEffect != null){
			sunEffect.setTarget(getActiveLevel().getEnergy(), getActiveLevel().isDestroyed());
            sunEffect.render(rc, sceneDt);
        }
		leftPanel.draw(rc, sceneDt);

		if(activeLevel != null) getActiveLevel().getScene().update(rc, sceneDt, forScene);
		drawSpinner(rc);
		rightPanel.draw(rc, sceneDt);
		if(activeLevel != null) activeLevel.draw(rc, sceneDt);
		introPanel.update(rc, dt);

		endPanel.update(rc, dt);
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		// Only a change from off to on starts the sound manager; repeating the current value does
		// nothing.
		if (this.soundEnabled != soundEnabled) {
			if (soundEnabled)
				getSoundManager().start(activity);
			this.soundEnabled = soundEnabled;
		}
	}

	public EffectLayer getLeftPanel() {
		return leftPanel;
	}


	public EffectLayer getRightPanel() {
		return rightPanel;
	}

    public Star getActiveLevel() {
        // Never returns null.
        if(activeLevel == null) return emptyLevel;
        return activeLevel;
    }

    public SoundManager getSoundManager(){
        return activity.getSoundManager();
    }
}
