/*
 * Base game activity shared by the app's variants: it owns the screen stack, the stats and player
 * stores, the sound manager and the serialized LevelSession, and it drives each frame. onRestore
 * loads the stores and the session and onPersist writes them back; drawScene then feeds touch
 * input, advances the level, updates the screens, draws the reward label and picks a banner.
 * Subclasses supply the galaxy targets, constellations and difficulty levels, and may override the
 * ad and banner hooks, which do nothing here. The back key only sets a flag that the next
 * drawScene turns into a menu action.
 */
package com.dallerix.spaceguru;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.dallerix.spaceguru.achievenment.AchievementManager;
import com.dallerix.spaceguru.utils.GLActivity;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.SlotArray;
import com.dallerix.spaceguru.utils.TextBlueprint;
import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;
import com.dallerix.spaceguru.utils.widget.ScreenStack;
import com.dallerix.spaceguru.utils.widget.Widget;
import com.dallerix.spacegurulite.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public abstract class SpaceGuruActivity extends GLActivity {
    /**
     * Each of these arrays holds four colors of four components, laid out like WHITE and BLACK
     * below; A and D hold the same values.
     */
    public static final float[] buttonColorsA = new float[]{
            0.6f, 0.63f, 0.9f, 0.8f,
            0.42f, 0.47f, 0.8f, 0.85f,
            0.32f, 0.32f, 0.6f, 0.7f,
            0.32f, 0.32f, 0.6f, 0.7f};
    public static final float[] buttonColorsB = new float[]{
            0.8f, 0.83f, 0.95f, 0.8f,
            0.72f, 0.77f, 0.9f, 0.85f,
            0.42f, 0.42f, 0.7f, 0.7f,
            0.42f, 0.42f, 0.7f, 0.7f};
    public static final float[] buttonColorsC = new float[]{
            0.1f, 0.53f, 0.35f, 0.8f,
            0.12f, 0.57f, 0.3f, 0.85f,
            0.12f, 0.32f, 0.12f, 0.7f,
            0.12f, 0.32f, 0.12f, 0.7f};
    public static final float[] buttonColorsD = new float[]{
            0.6f, 0.63f, 0.9f, 0.8f,
            0.42f, 0.47f, 0.8f, 0.85f,
            0.32f, 0.32f, 0.6f, 0.7f,
            0.32f, 0.32f, 0.6f, 0.7f};
    public static final float[] OVERLAY = new float[]{
            0.5f, 0.5f, 0.8f, 1f};
    public static final float[] WHITE = new float[]{
            1f, 1f, 1f, 1f};
    public static final float[] BLACK = new float[]{
            0f, 0f, 0f, 1f};
    /**
     * isLargeScreen is read once, when the class is initialized, so these font and size choices
     * stay fixed for the process even if the configuration later changes.
     */
    public static String regularFontPath = isLargeScreen() ? "fonts/NeogreyRegular.otf" : "fonts/NeogreyMedium.otf";
    public static float titleSize = isLargeScreen() ? 0.17f : 0.15f;
    public static float headingSize = isLargeScreen() ? 0.16f : 0.15f;
    public static String mediumFontPath = "fonts/NeogreyMedium.otf";
    public static float smallTextSize = 0.12f;
    public static float rewardTextSize = isLargeScreen() ? 0.13f : 0.12f;
    public static float bodyTextSize = 0.15f;
    public static String decorFontPath = "fonts/TriodPostnaja.otf";
    public static float captionTextSize = 0.2f;
    private ScreenStack screenManager = new ScreenStack();
    /**
     * The stores and the achievement manager get this during field initialization, before any
     * lifecycle callback; the stores are only loaded later, in onRestore.
     */
    private GlobalStatsStore statsBoard = new GlobalStatsStore(this);
    private PlayerDataStore playerData = new PlayerDataStore(this);
    SlotArray touchInput = new SlotArray();
    /**
     * These three calls run while this class is being constructed, before any subclass field is
     * initialized, so implementations must not read subclass instance fields.
     */
    private final Vector levels = createLevels();
    private final Vector galaxyTargets = createGalaxyTargets();
    private final Vector constellations = createConstellations();
    private LevelSession gameData;
    /**
     * Null until onRestore creates it; onResume, onPause, onDestroy and drawScene call it without
     * a check, so they need onRestore to have run first.
     */
    private SoundManager soundManager;
    private AchievementManager achievements = new AchievementManager(this);
    /**
     * rewardTimer counts down the seconds the reward label should stay, and rewardProgress is its
     * 0 to 1 slide-in state; drawRewardLabel updates both.
     */
    private float rewardTimer;
    private float rewardProgress = 0;
    private Widget rewardLabel;
    /**
     * Set by onKeyDown and cleared by drawScene, which moves the back press from key handling into
     * the frame loop.
     */
    private boolean backPressed;

    public Vector<GalaxyTarget> getGalaxyTargets() {
        return galaxyTargets;
    }

    public Vector<Constellation> getConstellations() {
        return constellations;
    }

    public Vector<StarType> getLevels() {
        return levels;
    }

    public abstract Vector createGalaxyTargets();
    public abstract Vector createConstellations();
    public abstract Vector createLevels();
    public abstract boolean isHeaderEnabled();

    public void showPopup(Widget menu, boolean resetCurrent) {
        screenManager.push(menu, resetCurrent);
    }

    public boolean shouldHoldBackground() {
        return false;
    }

    /**
     * The ad and banner hooks do nothing and report a zero banner size here; SpaceGuruLite
     * overrides them.
     */
    public void requestAd() {
    }


    public void hideBanner() {
    }


    public void showTopBanner() {
    }

    public void showMenuBanner() {
    }

    public void showCentredBanner() {
    }


    public float getBannerHeight() {
        return 0;
    }


    public float getBannerWidth() {
        return 0;
    }

    public void openFullVersionPage() {
    }

    /**
     * Linear search; returns null when no name matches, and throws if a galaxy target's name is
     * null.
     */
    public GalaxyTarget findGalaxyTarget(String name) {
        Iterator iterator = galaxyTargets.iterator();
        while (iterator.hasNext()) {
            GalaxyTarget galaxyTarget = (GalaxyTarget) iterator.next();
            if (galaxyTarget.getName().equals(name)) {
                return galaxyTarget;
            }
        }
        return null;
    }

    /**
     * Plain index into the galaxyTargets vector; an out-of-range index throws.
     */
    public GalaxyTarget getGalaxyTarget(int index) {
        return (GalaxyTarget) galaxyTargets.get(index);
    }

    /**
     * difficulty is an index into levels, so it must be between 0 and getLevelCount() - 1.
     */
    public StarType getDifficultyInfo(int difficulty) {
        return (StarType) levels.get(difficulty);
    }

    public int getLevelCount() {
        return levels.size();
    }

    public int getGalaxyTargetCount() {
        return galaxyTargets.size();
    }

    @Override
    protected void onResume() {
        super.onResume();
        soundManager.resume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        soundManager.suspend();
    }

    public AchievementManager getAchievementManager() {
        return achievements;
    }

    public LevelSession getGameData() {
        return gameData;
    }


    /**
     * Loads the stored stats and restores the saved game session, starting a new one if it can't be read.
     */
    @Override
    public void onRestore() {
        // Both stores are loaded before the rating check, because totalQi reads the loaded stats.
        statsBoard.loadFromFile();
        playerData.loadFromFile();
        // Once the total passes 30 * 60 = 1800, roughly 15% of restores queue a RatingPromptTask on
        // the UI thread.
        if (statsBoard.totalQi() > 30 * 60 && Math.random() < 0.15) {
            runOnUiThread(new RatingPromptTask(this));
        }
        soundManager = new SoundManager(this);
        try {
            // The session is read back by Java serialization and setActivity then links it to this
            // activity; any exception, including the EOF from an empty file left by
            // onPersist(false), falls back to a new LevelSession.
            FileInputStream fis = openFileInput("GameData");
            ObjectInputStream ois = new ObjectInputStream(fis);
            gameData = (LevelSession) ois.readObject();
            gameData.setActivity(this);
            fis.close();
        } catch (StackOverflowError ex) {
            if (ex != null)
                Log.e("SpaceGuru", "" + ex);
            else
                Log.e("SpaceGuru", "Restore throwed NULL error!");
            gameData = new LevelSession(this);

        } catch (Exception ex) {
            if (ex != null)
                Log.e("SpaceGuru", "" + ex);
            else
                Log.e("SpaceGuru", "Restore throwed NULL error!");
            gameData = new LevelSession(this);
        }
    }


    @Override
    protected void onDestroy() {
        // Sound is released before super.onDestroy, and the session's sun effect is cleared
        // afterwards only if a session exists.
        soundManager.release();
        super.onDestroy();
        if (gameData != null) gameData.clearSunEffect();
    }


    @Override
    public void onRenderReady(RenderContext context) {
        GLActivity.logDebug("SpaceGuru", "Ratio" + context.getAspectRatio() + ":" + context.getViewWidth() + ":" + context.getViewHeight());
        // Only an empty stack gets the main menu, so a renderer that becomes ready again keeps the
        // screens already shown.
        if (screenManager.isEmpty()) {
            showPopup(MenuFactory.createMainMenu(context, this), true);
        }
    }

    public GlobalStatsStore getStatsBoard() {
        return statsBoard;
    }

    public PlayerDataStore getPlayerData() {
        return playerData;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void saveStores() {
        statsBoard.saveAsync();
        playerData.saveAsync();
    }


    @Override
    public void onPersist(boolean fullStore) {
        // The stats and the player data are saved first, each on its own thread.
        saveStores();
        try {
            GLActivity.logDebug("SpaceGuru", "Start storing " + fullStore);
            // With fullStore false, opening the file in MODE_PRIVATE truncates it to zero bytes,
            // so the next onRestore fails to read a session and starts a new one; with true the
            // whole LevelSession is written.
            if (!fullStore) {
                FileOutputStream fos = openFileOutput("GameData", Context.MODE_PRIVATE);
                fos.close();
            } else {
                FileOutputStream fos = openFileOutput("GameData", Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(gameData);
                fos.close();
                GLActivity.logDebug("SpaceGuru", "Finished storing " + fullStore);
            }
        } catch (StackOverflowError ex) {
            Log.e("SpaceGuru", "" + ex);
        } catch (Exception ex) {
            Log.e("SpaceGuru", ex.getMessage(), ex);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the framework does not finish the activity
        // itself; the flag is acted on in the next drawScene.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed = true;
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    /**
     * Back with no screens opens the main menu, with exactly one screen finishes the activity, and
     * with more pops the top screen.
     */
    public void handleBackFrame(RenderContext context) {
        if (screenManager.isEmpty()) {
            showPopup(MenuFactory.createMainMenu(context, this), true);
        } else if (screenManager.size() == 1) {
            finish();
        } else {
            screenManager.pop();
        }
    }


    @Override
    public void drawScene(RenderContext context) {
        // Music starts lazily on the first frame that has sound enabled while the manager is not
        // yet started.
        if (gameData.isSoundEnabled() && !getSoundManager().isStarted()) {
            getSoundManager().start(this);
        }
        // applyTo runs before slot 0 is read below and before the level receives touchInput.
        touchInput.applyTo(this);
        float delta = getFrameTime();
        // A long frame is clamped to 0.1 s, so a 0.5 s stall advances screens, music and the level
        // by only 0.1 s.
        if (delta > 0.1f) delta = 0.1f;
        if (backPressed) {
            backPressed = false;
            handleBackFrame(context);
        }
        // While a screen is shown the level itself does not advance
        float levelDelta;
        if (!screenManager.isEmpty()) {
            // Only slot 0 feeds the screens, and a phase of 2 or 3 counts as pressed.
            boolean pressed = (touchInput.getSlot(0).phase == 2) || (touchInput.getSlot(0).phase == 3);
            screenManager.handleTouch(touchInput.getSlot(0).startValue, touchInput.getSlot(0).endValue, pressed, context);
            levelDelta = 0;
        } else {
            levelDelta = delta;
        }
        // Track 2 plays when paused with no screen, track 1 when paused under a screen, and track
        // 0 otherwise.
        if (gameData != null && gameData.isPaused()) {
            if (screenManager.isEmpty())
                soundManager.playMusic(2, delta);
            else
                soundManager.playMusic(1, delta);

        } else soundManager.playMusic(0, delta);
        // Level pass: near plane 0.5 and depth 1.5 give a half-height of 1 * 1.5 / 0.5 = 3 there,
        // so scaling by 3 maps y from -1 to 1 and x from -aspect to aspect onto the full view.
        GL10 gl = context.getGl();
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glFrustumf(-getAspectRatio(), getAspectRatio(), -1, 1, 0.5f, 5);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glTranslatef(0, 0, -1.5f);
        gl.glScalef(1.5f / 0.5f, 1.5f / 0.5f, 1);
        gameData.updateLevel(context, levelDelta, touchInput);
        // Screen pass: near 2 at depth 3 gives a half-height of 1.5, and scaling by 3/2 gives the
        // same unit mapping as the level pass.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glFrustumf(-getAspectRatio(), getAspectRatio(), -1, 1, 2, 10);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glTranslatef(0, 0, -3);
        gl.glScalef(3 / 2f, 3 / 2f, 1);
        screenManager.update(context, delta);
        drawRewardLabel(context, delta);
        // One screen shows the menu banner; with no screens and an active level the banner is
        // hidden while the level runs, and once it is finished it is hidden under the end panel,
        // shown on top with the intro, centred if destroyed, and on top otherwise.
        if (screenManager.size() == 1) {
            showMenuBanner();
        }
        if (screenManager.size() == 0 && getGameData().hasActiveLevel()) {
            if (!getGameData().getActiveLevel().isFinished()) {
                hideBanner();
            } else {
                if (getGameData().isEndPanelShown()) {
                    hideBanner();
                } else if (getGameData().isIntroShown()) {
                    showTopBanner();
                } else if (getGameData().getActiveLevel().isDestroyed()) {
                    showCentredBanner();
                } else showTopBanner();
            }
        }
    }

    public float getRewardTimer() {
        return rewardTimer;
    }

    public void setRewardTimer(float value) {
        rewardTimer = value;
    }

    private void drawRewardLabel(RenderContext drawContext, float elapsedTime) {
        // On the root screen the timer is pinned to Float.MAX_VALUE, which is never decremented,
        // so the label stays shown.
        if (screenManager.size() == 1) rewardTimer = Float.MAX_VALUE;
        int points = getPlayerData().getRewardPoints();
        if (rewardLabel == null) {
            // Built once, lazily, because its font needs a RenderContext.
            rewardLabel = new Widget(-getAspectRatio() * 0.75f, -0.85f, getAspectRatio() * 1.5f, 0.15f, null);
            TextBlueprint ft = drawContext.getFontCache().getFont(drawContext, mediumFontPath, rewardTextSize);
            rewardLabel.setFont(ft);
            rewardLabel.setTextColor(1, 1, 1, 1);
            rewardLabel.setBackgroundColor(0.5f, 0.1f, 0.1f, 0.7f);
            rewardLabel.setCornerInsets(0.05f, 0.05f);
            rewardLabel.setAlignment(Alignment.Center, VerticalAlignment.Center, drawContext);
            rewardLabel.setAlpha(1);
        }
        if (rewardTimer != Float.MAX_VALUE) rewardTimer -= elapsedTime;
        // Progress moves 4 per second toward 1 while the timer is positive and toward 0 after, so
        // a full slide takes 0.25 s.
        if (rewardTimer > 0) {
            rewardProgress += 4 * elapsedTime;
        } else {
            rewardProgress -= 4 * elapsedTime;
        }
        if (rewardProgress > 1f) rewardProgress = 1f;
        if (rewardProgress < 0) rewardProgress = 0;
        if (rewardProgress != 0) {
            // The offset eases with the square: at progress 0.5, slide is 1 - 0.25 = 0.75 and the
            // label is shifted by -0.0975 in y; at 1 it rests in place.
            float slide = 1.0f - rewardProgress * rewardProgress;
            rewardLabel.setText(drawContext, true, R.string.FSActivity_RewardPoints, points);
            rewardLabel.fitToText();
            rewardLabel.draw(drawContext, elapsedTime, 0, -slide * 0.13f);
        }
    }

    /**
     * Keep this order stable, because getGalaxyTarget reads galaxyTargets by index.
     */
    public static final void registerGalaxyTargets(Vector targets) {
        new FuseTarget(targets);
        new NovaTarget(targets);
        new RulesTarget(targets);
        new PlainTarget(targets);
        new SuperNovaEvent(targets);
        new Galaxy42682Event(targets);
        new Galaxy2801420Event(targets);
        new Galaxy83868Event(targets);
        new GalaxyLevel2793596(targets);
        new GalaxyLevel101340(targets);
        new GalaxyLevel96452(targets);
        new Pgc2801561Level(targets);
        new Pgc2793558Level(targets);
        new GalaxyLevel39425(targets);
        new GalaxyLevel2793569(targets);
        new Pgc40142Level(targets);
        new Pgc2793563Level(targets);
        new Pgc40376Level(targets);
        new Pgc40928Level(targets);
        new Pgc2793559Level(targets);
        new Pgc166418Level(targets);
    }

    /**
     * Reads the screen size class of the device's configuration at the moment of the call.
     */
    public static boolean isLargeScreen() {
        // SIZE_MASK keeps only the size class bits; large and xlarge both count, since both
        // compare at or above SCREENLAYOUT_SIZE_LARGE.
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static android.widget.RelativeLayout.LayoutParams getBannerLayoutParams() {
        return new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }




}
