package com.dallerix.spaceguru;

import com.dallerix.spaceguru.achievenment.StarDestroyedEvent;
import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spaceguru.utils.EffectLayer;
import com.dallerix.spaceguru.utils.KeyedArgs;
import com.dallerix.spaceguru.utils.LocalizedText;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.TextBlueprint;
import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;
import com.dallerix.spacegurulite.R;

import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

// define a star!
public class Star implements Serializable {

    /**
     * Callbacks keyed by the distance at which they fire.
     */
    private TreeMap callbacks = new TreeMap<Float, Vector<DrawableNode>>();


    /**
     * The weighted picker set up for this star.
     */
    private WeightedRandomPicker position = new WeightedRandomPicker();

    /**
     * The way we are displaying the energy.
     */
    private float displayedEnergy = 0;// the shown energy, eased toward the real energy
    /**
     * Starts at -1, which no rounded-up distance can equal, so drawTime sets the time text on its
     * first visible frame.
     */
    private int lastShownDistance = -1;// the last shown distance

    /**
     * Whether the HUD labels are drawn.
     */
    private boolean visible = true;

    /**
     * Squaring the effect (B*B)
     */
    protected boolean squareEase = true;// whether or not to square the percent...

    /**
     * The opacity reached at full progress.
     */
    private float baseOpacity = 0.76f;

    /**
     * Current energy.
     */
    private float energy;

    /**
     * The distance after which energy starts to drift away.
     */
    private float visibleThreshold;

    /**
     * Whether the star has finished.
     */
    private boolean triggered = false;

    /**
     * Whether the star was won.
     */
    private boolean won;

    /**
     * The first frame.
     */
    private boolean firstFrame = true;

    /**
     * If the star is currently destroyed
     */
    private boolean destroyed = false;
    /**
     * Seconds since destruction: drawDestroyed fades in over the first 5, checkDestruction clears
     * the cells after 5 and finishes the star as lost after 10.
     */
    private float destroyTimer = 0;

    private int index;// index of title
    private String name;// name

    /**
     * @return the string id of this star's title.
     */
    public int getTitleId() {
        return index;
    }

    /**
     * @return the name of this star.
     */
    public String getName() {
        return name;
    }

    /**
     * The energy at which the star is won.
     */
    private float maxEnergy;

    /**
     * The barrier of this level.  Below it the drift rate is the low rate,
     * above it the rate rises toward the high rate.
     */
    private float lowerBound;

    /**
     * The rate of energy loss in the low area.
     */
    private float lowRate;

    /**
     * The rate of energy loss at maximum energy.
     */
    private float highRate;

    /**
     * How far you went, in seconds.
     */
    public float totalDistance;

    /**
     * How far into the given sector you have progressed, in seconds.
     */
    private float distance;

    /**
     * How far you need to be before energy starts to drift.
     */
    public void setDriftThreshold(float threshold) {
        this.visibleThreshold = threshold;
    }

    /**
     * Whether the HUD labels are drawn.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    /**
     * When null, the constructor sets up nothing and update() returns at once.
     */
    private GameWorld scene;

    /**
     * The highest orb stage recorded on a nova.
     */
    private int maxStreak;

    /**
     * The number of charged fusions this level.
     */
    private int chargedFusionCount;

    /**
     * The number of orbs that gathered four elements.
     */
    private int fourElementsCount;

    /**
     * The number of orbs that gathered five elements.
     */
    private int fiveElementsCount;

    /**
     * The record time for the level
     */
    private int recordTime;


    /**
     * Creates a star.
     *
     * @param scene       A pointer to the scene
     * @param startEnergy The starting energy
     * @param barrier     The lower bound of energy
     */
    protected Star(GameWorld scene, String name, int title, float startEnergy, float barrier, float ease, float leak, float gain) {
        this.scene = scene;
        this.name = name;
        this.index = title;

        // Without a scene, energy, bounds, rates and the record all stay zero.
        if (scene != null) {


            // setEnergy also sets the shown energy, so the label starts at the start value instead
            // of easing up from zero. Below, the winning energy is the sun's max rate times ease,
            // rounded, plus the barrier: rate 100 and ease 1.5 with a barrier of 200 give 350.
            setEnergy(startEnergy);

            // Set the maximum energy.
            this.maxEnergy = Math.round(scene.getDifficultyInfo().getMaxRate() * ease) + barrier;

            // Also record the lower bounds
            this.lowerBound = barrier;

            // and the leak rate.
            this.lowRate = leak;

            // and the rate at the top.
            this.highRate = gain;


            position.addJointEntries(1f, 0f, 0f);


            // default return the high score
            float storedRecord = scene.getGame().getActivity().getPlayerData().getProgress(this.name, scene.getGame().getDifficulty());

            // A stored record of 0 means none, and drawTime then shows the time alone; other
            // records round up to whole seconds, so 12.1 becomes 13.
            if (storedRecord == 0) {
                recordTime = 0;
            } else {
                recordTime = (int) Math.ceil(storedRecord);
            }

        }
    }

    /**
     * Puts the sun on the path.
     */
    protected void attach(Sun sun, FingerPath path) {
        sun.attachTo(path);
    }

    /**
     * @return the weighted picker of this star.
     */
    public WeightedRandomPicker getSpawnPicker() {
        return position;
    }

    /**
     * Re-initializes the scene's cells.
     */
    public void stabilizeCells() {
        scene.stabilizeCells();
    }

    /**
     * @return whether or not the star is considered destroyed.
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Records a fusion of two charged orbs.
     */
    public void recordChargedFusion() {
        chargedFusionCount++;
    }

    /**
     * Records an orb that gathered four elements.
     */
    public void recordFourElements() {
        fourElementsCount++;
    }

    /**
     * Records an orb that gathered all five elements.
     */
    public void recordFiveElements() {
        fiveElementsCount++;
    }

    /**
     * Queues a dialog entry with a text and, where given, a sun or a stroke shown beside it.
     *
     * @param text    The text
     * @param sun     The sun shown, or null
     * @param trail   The stroke shown, or null
     * @param context The render context.
     */
    public void queueDialog(KeyedArgs text, Sun sun, StrokeTrail trail, RenderContext context) {
        scene.getGame().showDialog(text, sun, trail, context);

    }

    /**
     * Gets whether or not the player can select the galaxy (or it will focus yet)
     *
     * @return Whether or not it can be selected
     */
    public boolean isSelectable() {
        return true;
    }

    /**
     * Gets whether or not the galaxy can be interacted with or not.
     *
     * @return Whether or not the star can be interacted with or not.
     */
    public boolean isInteractive() {
        return true;
    }

    /**
     * Adds a checkpoint to the distance mark.
     *
     * @param distance The distance after now to call the checkpoint.
     * @param effect   The nodes to invoke there.
     */
    public void addCallbackAt(float distance, DrawableNode effect) {
        // get the real distance
        distance += this.distance;

        // Keys are absolute distances, so the same offset added at different moments gives
        // different keys; callbacks landing on an equal key share one vector and fire in the order
        // added.
        Vector<DrawableNode> v = (Vector<DrawableNode>) callbacks.get(distance);
        if (v == null) // no list yet.
        {
            v = new Vector<DrawableNode>();
            callbacks.put(distance, v);
        }

        v.add(effect); // add the effect
    }

    /**
     * Whether the star has finished, won or lost.
     */
    public boolean isFinished() {
        return triggered;
    }

    /**
     * Whether or not the player won the galaxy.
     */
    public boolean isWon() {
        return won;
    }

    /**
     * Ends the star.
     *
     * @param win Whether it was a win or not.
     */
    protected void finish(boolean win) {

        // set if we won or not.
        this.won = win;

        // force destroy now... if not done already...
        if (!isDestroyed()) {

            // Only a live star gets its effects updated and its cells rebuilt and stepped one full
            // unit; a destroyed star has already had its cells cleared.
            scene.killEffects();

            // step the cells
            scene.stabilizeCells();
            scene.fadeCells(1f);
        }

        // Once triggered, update() only adds energy and returns before checkDestruction, so a lost
        // star reaches finish once, and isReady() reports false.
        this.triggered = true;

        // notify the game...
        scene.getGame().finishLevel();
    }

    /**
     * Shows a fusion text marker on the orb
     *
     * @param a The first orb
     * @param b The second orb
     * @param newPoints the number of new points.
     */
    public void showFusionText(Orb2 a, Orb2 b, int newPoints) {
        // Only counts 4 and 5 show a text; any other count shows nothing.
        int id = a.getCount() == 4 ? R.string.FSLevel_Fusion : a.getCount() == 5 ? R.string.FSLevel_SuperFusion : -1;

        if (id != -1)
            scene.getRightPanel().showMessage(a.getX(), a.getY(), 3.0f, 0f, 1, id);
    }

    /**
     * Gets whether or not orbs of this type can be
     * merged or not.
     *
     * @return whether or not orbs of this type
     */
    public boolean canMerge() {
        return true;
    }



    /**
     * Called when an orb goes nova
     */
    public void onNova(Orb2 orb) {

        if (orb.hasAllElements())
            this.stabilizeCells();

        EffectLayer messages = scene.getRightPanel();

        // First, add the number of points.
        int points = orb.getTotalPoints();

        // Only novas with the max speed multiplier count, and the streak only ever grows.
        if (orb.hasAllElements()) {
            int level = orb.getStage();
            if (maxStreak < level)
                maxStreak = level;
        }

        // The tiers are strict: exactly 100 points shows the plain nova text at scale 1, 101 shows
        // Good at 1.2, and exactly 5000 is still Legendary.
        float factor;

        int id;

        // check quality (nova) to pick the text
        if (points > 5000) {
            factor = 1.2f;
            id = R.string.FSLevel_Nova_Unbelievable;
        } else if (points > 2500) {
            factor = 1.2f;
            id = R.string.FSLevel_Nova_Legendary;
        } else if (points > 1000) {
            factor = 1.2f;
            id = R.string.FSLevel_Nova_Impressive;
        } else if (points > 500) {
            factor = 1.2f;
            id = R.string.FSLevel_Nova_Great;
        } else if (points > 250) {
            factor = 1.2f;
            id = R.string.FSLevel_Nova_VeryGood;
        } else if (points > 100) {
            factor = 1.2f;
            id = R.string.FSLevel_Nova_Good;
        } else {
            id = orb.hasAllElements() ? R.string.FSLevel_Nova_JustSupernova : R.string.FSLevel_Nova_JustNova;
            factor = 1f;
        }
        


        // Give energy
        this.gainEnergy(points);
        // Points become energy one for one; a destroyed star gains nothing, but the text is still
        // shown.
        messages.showMessage(orb.getX(), orb.getY(), 3f, 0, factor, id);
    }

    /**
     * The game's rendering, draws the energy indicator on the screen.
     *
     * @param renderer The rendering
     * @param elapsed The elapsed time
     */
    public void draw(RenderContext renderer, float elapsed) {
        // Must run first: the draw steps below use the fonts and labels it creates.
        initLabels(renderer);

        GL10 gl = renderer.getGl();

        // Textured text with alpha blending for every label drawn below.
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // the basic calls to the drawing.
        drawEnergy(renderer, elapsed);
        drawTime(renderer, elapsed);
        drawGalaxyName(renderer, elapsed);
        drawStatus(renderer, elapsed);// status (depends on energy...)
        // Drawn last so the destroyed message sits over the other labels.
        drawDestroyed(renderer, elapsed);
    }


    /**
     * Draws a pulsing overlay while energy is low or below the barrier.
     *
     * @param renderer
     * @param elapsed
     */
    public void drawBarrier(RenderContext renderer, float elapsed) {
        float energy = getEnergy();

        // The overlay shows only at 40 or less, or from the barrier up to just below the max, and
        // never once destroyed.
        if (energy > 40f && energy < getLowerBound())
            return;

        if (energy >= getMaxEnergy())
            return;

        if (isDestroyed())
            return;

        // Obtain the GL instance
        GL10 gl = renderer.getGl();

        // A flat quad from the vertex array alone; texturing is left disabled afterwards.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);// Alpha blending
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);


        // Determine the desired base color
         float sine = (float)Math.sin(pulse*4);
        // pulse is advanced in drawStatus; this only reads it. Red at low energy, faint white from
        // the barrier up.
        if (energy <= 40f)
            gl.glColor4f(1f, 0f, 0f, 0.24f*sine);
        else
            gl.glColor4f(1f, 1f, 1f, 0.1f*sine);

        gl.glVertexPointer(2, GL10.GL_FLOAT,0, SunRenderData.flippedQuad.buffer); // Set The Vertex Pointer To The Vertex Buffer
        // Matrix in translation mode.
        gl.glPushMatrix();

        // Stretches the quad by the aspect ratio, the same x extent the labels are placed in.
        gl.glScalef(renderer.getAspectRatio(), 1f, 1f);

        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, SunRenderData.flippedQuad.count);


        gl.glPopMatrix();

    }


    /**
     * A text label showing the energy.
     */
    private transient LocalizedText energyLabel;
    private transient TextBlueprint largeFont;



    private transient TextBlueprint nameFont;
    private transient LocalizedText nameLabel;

    /**
     * Some sort of font.
     */
    private transient TextBlueprint mediumFont;

    private transient TextBlueprint smallFont;
    private transient LocalizedText timeLabel;





    private transient TextBlueprint titleFont;// a snazzy title font...
    private transient LocalizedText destroyedLabel;// the label we render


    private transient LocalizedText galaxyLabel;

    /**
     * The status label
     */
    private transient LocalizedText statusLabel;

    /**
     * Initializes the label for rendering
     */
    private void initLabels(RenderContext renderer)
    {
        // init the fonts
        if (largeFont == null) {
            // All fonts and labels are built together on the first draw, guarded by largeFont
            // alone; being transient they are null after deserialization and get rebuilt here.
            this.largeFont = renderer.getFontCache()
                    .getFont(renderer, SpaceGuruActivity.decorFontPath, SpaceGuruActivity.captionTextSize);
            this.nameFont = renderer.getFontCache().getFont(renderer, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize);
             this.mediumFont  = renderer.getFontCache().getFont(renderer, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize);
            this.smallFont   = renderer.getFontCache().getFont(renderer, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.smallTextSize);
            this.timeLabel = smallFont.create(renderer);
            this.timeLabel.setAlignment(Alignment.Right, VerticalAlignment.Bottom);
            this.titleFont = renderer.getFontCache().getFont(renderer, SpaceGuruActivity.mediumFontPath, 0.2f);
            this.destroyedLabel = titleFont.create( renderer);
            this.destroyedLabel.setAlignment(Alignment.Center, VerticalAlignment.Center);
            this.energyLabel = largeFont.create(renderer);
            this.energyLabel.setAlignment(Alignment.Right, VerticalAlignment.Center);
            
            // drawGalaxyName builds its label from timeFont, so it relies on this block having
            // run.
            this.timeFont = renderer.getFontCache().getFont(renderer, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.smallTextSize);
            this.nameLabel = nameFont.create(renderer);
            this.nameLabel.setAlignment(Alignment.Left, VerticalAlignment.Bottom);
        }
    }



    /**
     * Draw the energy label
     *
     * @param renderer The render context
     * @param elapsed The elapsed time
     */
    private void drawEnergy(RenderContext renderer, float elapsed) {
        if (!visible)
            return;

        if (energy < 0)
            return;

        // if destroyed
        if (destroyed)
            return;

        // Compute how a long *ago* we actually were
        float amt = this.getDistance() - 5f;
        // Fades in between 5 and 6 seconds of distance; the name, time and status follow half a
        // second apart each.
        if (amt < 0)
            return;

        if (amt > 1f)
            amt = 1f;

        // The label shows the eased value, not the real energy.
        int energyRound = Math.round(displayedEnergy);

        // set a new number
        energyLabel.setNumber(energyRound);


        // Now transform to the correct location
        float newAmount = 0;

        // Determine bump to energy label
        if (energy != energyRound) {
            // The step per second is the remaining gap, at least 10, and is clamped so it never
            // passes the target: a gap of 100 at 1/60 s moves about 1.7, and a gap of 3 closes in
            // 0.3 s.
            float velo = (energy - displayedEnergy);// how fast you are going
            float rate = Math.abs(velo);
            // A rising gap enlarges the label by 2% of the gap, capped at 2 from a gap of 100 up.
            newAmount = 0.02f * velo; // up to 2 right now

            if (newAmount >= 2)
                newAmount = 2f;// just making sure not too huge.

            if (rate < 10)
                rate = 10;


            if (velo > 0) {
                displayedEnergy += elapsed * rate;
                if (displayedEnergy > energy)
                    displayedEnergy = energy;
            } else if (velo < 0) {
                displayedEnergy -= elapsed * rate;
                if (displayedEnergy < energy)
                    displayedEnergy = energy;
            }


        }

        GL10 gl = renderer.getGl();

        // Set to full white-ness
        gl.glColor4f(1f, 1f, 1f, amt * 0.8f);

        gl.glPushMatrix();
        // Right aligned just inside the top right edge.
        gl.glTranslatef(renderer.getAspectRatio() - 0.05f, 0.85f, 0f);
        gl.glScalef(1.4f, 1.2f, 1f);
        gl.glScalef(1f + newAmount, 1f + newAmount, 1f);
        energyLabel.draw(renderer);
        gl.glPopMatrix();
    }

    /**
     * Called when an orb is merged
     */
    public void onMerge(Orb2 a, Orb2 b) {
    }





    /**
     * Draw the galaxy name into the area.
     *
     * @param renderer
     * @param elapsed
     */
    private void drawGalaxyName(RenderContext renderer, float elapsed) {
        if (!visible)
            return;

        // Compute how a long *ago* we actually were
        float amt = this.distance - 5.5f;
        if (amt < 0)
            return;

        if (amt > 1f)
            amt = 1f;

        // If we haven't done this already.
        if (galaxyLabel == null) {
            // Strings are resolved once; later changes to the index or the sun do not reach the
            // cached label.
            String galaxy =renderer.getActivity().getResources().getString(this.index) ;// the star's title
            String type = renderer.getActivity().getResources().getString(getConfig().getId());// the star type's title

            galaxyLabel = timeFont.create(renderer);
            galaxyLabel.setAlignment(Alignment.Left, VerticalAlignment.Bottom);
            galaxyLabel.setText(R.string.FSLevel_GalaxyText, galaxy, type);
        }

        GL10 gl = renderer.getGl();
        // Tinted with the sun's color, fading in to at most 0.7 alpha.
        float[] color = this.getScene().getDifficultyInfo().getColor();
        gl.glColor4f(color[0], color[1], color[2], amt * 0.7f);

        gl.glPushMatrix();
        gl.glTranslatef(-renderer.getAspectRatio()+0.02f, -0.98f, 0f);
        galaxyLabel.draw(renderer);
        gl.glPopMatrix();
    }

    private transient TextBlueprint timeFont;

    /**
     * Draw the time, and place also the record time.
     *
     * @param renderer
     * @param elapsed
     */
    private void drawTime(RenderContext renderer, float elapsed) {
        if (!visible)
            return;

        if (destroyed)
            return;

        // Rounded up, so 0.1 seconds already shows 1.
        int roundDistance = (int) Math.ceil(distance);

        // Compute how a long *ago* we actually were
        float amt = this.getDistance() - 6f;
        if (amt < 0)
            return;



        if (amt > 1f)
            amt = 1f;

        // Only redraw when we move!
        if (lastShownDistance != roundDistance) {
            // The text is only rebuilt when the whole second changes.
            if (this.recordTime == 0)
                timeLabel.setText(R.string.FSLevel_TimeText, roundDistance);
            else
                timeLabel.setText(R.string.FSLevel_TimeRecordText, roundDistance, recordTime);

            lastShownDistance = roundDistance;// update
        }

        GL10 gl = renderer.getGl();

        gl.glColor4f(0.7f, 0.7f, 0.3f, amt * 0.7f);

        gl.glPushMatrix();
        gl.glTranslatef(renderer.getAspectRatio() - 0.02f, -0.98f, 0f);
        timeLabel.draw(renderer);
        gl.glPopMatrix();
    }

    /**
     * Draw a blurred, fading message for a destroyed star.
     *
     * @param renderer
     * @param elapsed
     */
    private void drawDestroyed(RenderContext renderer, float elapsed) {
        if (!isDestroyed())
            return;

        // Reaches full strength after 5 seconds of destroyTimer, when checkDestruction starts
        // clearing cells.
        float amt = destroyTimer * 0.2f;
        if (amt > 1f)
            amt = 1f;

        destroyedLabel.setText(R.string.FSLevel_GalaxyDestroyed);

        GL10 gl = renderer.getGl();
        // 25 copies on a 5 by 5 grid: the spread starts at 0.04 per side and shrinks with the
        // square of the remaining fade, while alpha grows as 0.3 times amt squared, so the blur
        // settles into one sharp text.
        float aa = (1f - amt);
        float aa2 = aa * aa;
        float amt2 = amt * amt;


        // Apply a total of 25 times...

        gl.glPushMatrix();
        SpaceGuruActivity activity = getScene().getGame().getActivity();
        // Shifted by the same amount as the status label when the background is held.
        if (activity.shouldHoldBackground()) {
            gl.glTranslatef(0, -activity.getBannerHeight(), 0f);
        }
        for (int i = -2; i <= 2; i++) {
            for (int i2 = -2; i2 <= 2; i2++) {
                // reposition within the bounds
                gl.glPushMatrix();

                gl.glTranslatef(i * 0.02f * aa2, i2 * 0.02f * aa2, 0f);

                gl.glColor4f(0.3f, 0, 0, 0.3f * amt2);
                destroyedLabel.draw(renderer);
                gl.glPopMatrix();

            }
        }
        gl.glPopMatrix();
    }

    /**
     * The pulse phase of the status label.
     */
    private float pulse;

    /**
     * Draws the status message
     */
    private void drawStatus(RenderContext renderer, float elapsed) {
        if (!visible)
            return;

        // Built lazily from mediumFont, so initLabels must have run.
        if (this.statusLabel == null) {
            // make it.
             statusLabel = mediumFont.create(renderer);
            statusLabel.setAlignment(Alignment.Left, VerticalAlignment.Top);
            
        }

       

        // Compute how a long *ago* we actually were
        float amt = this.getDistance() - 6.5f;
        // Fades in between 6.5 and 7.5 seconds.
        if (amt < 0)
            return;

        if (amt > 1f)
            amt = 1f;

        float energy = getEnergy();// original energy

        float energyLeft = this.getMaxEnergy() - this.getEnergy();

        // The left edge follows the scene scale.
        float inx = -scene.getScale() + 0.05f;
        float iny = 0.95f;

        // get the activity and relevant information
        SpaceGuruActivity activity = getScene().getGame().getActivity();
        if (getScene().getGame().getActivity().shouldHoldBackground()) {
            iny = iny - activity.getBannerHeight();
        }

        boolean tipped = false;
        // how far the label pulses in size
        float wobble;
        if (energy < 40f)
        {
            if (energy <= 0)
                return;

            // Low on energy: pulse faster the lower it gets.

            statusLabel.setText(R.string.FSLevel_LowQi);

            // Below 40 the pulse speeds up as energy falls: 2 per second down to 15, 3 below 15, 4
            // below 5. At 0 or less nothing is shown.
            int pulseRate = 2;
            if (energy < 30)
                pulseRate = 2;
            if (energy < 15)
                pulseRate = 3;
            if (energy < 5)
                pulseRate = 4;

            pulse += pulseRate * elapsed;
            // Tinted during the second half of each pulse unit.
            tipped = pulse - (float) Math.floor(pulse) > 0.5;

            if (tipped)
                renderer.getGl().glColor4f(1f, 0.2f, 0.2f, 0.6f * amt);
            else
                renderer.getGl().glColor4f(1f, 1f, 1f, 0.6f * amt);
            wobble = 0.1f;
        } else// regular
        {
            if (energyLeft <= 0)
                return;

            // Above the barrier the goal is shown with a blue flash; at or below it a static
            // barrier text is drawn and the method returns early.
            if (this.energy > getLowerBound()) {
                statusLabel.setText(R.string.FSLevel_Enlightenment, Math.round(getMaxEnergy()));

                pulse += 2f * elapsed;
                tipped = pulse - (float) Math.floor(pulse) > 0.5;

                if (tipped)
                    renderer.getGl().glColor4f(0.5f, 0.5f, 1.0f, 0.6f * amt);
                else
                    renderer.getGl().glColor4f(1f, 1f, 1f, 0.6f * amt);
                wobble = 0.05f;
            } else {
                // Reset so the flash starts from the same phase once the barrier is passed.
                pulse = 0f;// reset burst
                GL10 gl = renderer.getGl();
                gl.glColor4f(1f, 1f, 1f, 0.6f * amt);

                // Display the energy still needed.
                gl.glPushMatrix();

                // With the barrier equal to the goal there is no range to show, so the goal text
                // is used.
                if (getLowerBound() != getMaxEnergy())
                    statusLabel.setText(R.string.FSLevel_Barrier, (int) getLowerBound(), Math.round(getMaxEnergy()));
                else
                    statusLabel.setText(R.string.FSLevel_Enlightenment, Math.round(getMaxEnergy()));

                gl.glTranslatef(inx, iny, 0f);
                gl.glScalef(0.8f, 0.8f, 1f);

                statusLabel.draw(renderer);
                gl.glPopMatrix();
                return;// done with this step here.
            }
        }




        GL10 gl = renderer.getGl();

        gl.glPushMatrix();

        gl.glTranslatef(inx, iny, 0f);

        // Determine the size factor
        float sin = (float) Math.sin(4f * pulse) * wobble;

        // Scale swings by wobble around 0.8: 0.7 to 0.9 at low energy, 0.75 to 0.85 above the
        // barrier.
        gl.glScalef(0.8f + sin, 0.8f + sin, 1f);
        statusLabel.draw(renderer);
        gl.glPopMatrix();
    }

    /**
     * Gets the star type of the scene's sun.
     */
    public StarType getConfig() {
        // The scene's sun serves as the star type.
        return this.getScene().getDifficultyInfo();
    }


    /**
     * @return The scene
     */
    public GameWorld getScene() {
        return scene;
    }

    /**
     * The internal update command
     */
    final void update(float elapsed, RenderContext context) {
        if (scene == null)
            return;


        // Already finished: keep adding energy.
        if (triggered) {
            // After finishing, energy keeps climbing by 2 per second; gainEnergy reports no
            // analytics once triggered.
            gainEnergy(elapsed * 2f);
            return;
        }


        // If destroyed, don't take game-play actions.
        if (destroyed) {
            // Distance is frozen and callbacks stop; only the destroy timer runs.
            checkDestruction(elapsed);
            return;
        }

        // This is a raw recording of your distance.
        this.distance += elapsed;

       
        // add distance
        totalDistance += elapsed;// the running total

        // Determine if any fire
        while (!callbacks.isEmpty()) {
            // Keys come in ascending order and only keys strictly below the distance fire. A
            // callback added here with offset 0 gets a key equal to the distance and fires next
            // frame.
            Float key = (Float) callbacks.firstKey();
            if (this.distance > key) {
                Vector<DrawableNode> v = (Vector<DrawableNode>) callbacks.get(key);// get node(Es)

                // remove the key
                callbacks.remove(key);

                // invoke them
                Iterator<DrawableNode> it = v.iterator();
                while (it.hasNext())
                    it.next().fire(context);
            } else// if not past, no continue
                break;
        }

        // Drift energy away once past the threshold
        if (isPastThreshold()) {
            // The rate is per second, so it is scaled by the frame time.
            float drift = getDrift();
            drift *= elapsed;// in seconds
            this.spendQi(drift);
        }

        // Determine if active destroyer.
        if (getScene().hasActiveEffect()) {
            // Destruction is checked right after, so an active effect destroys the star in this
            // same frame, and the win check below skips a destroyed star.
            energy = 0;
            getScene().destroyCells();
        }

        // check to see if out of energy
        checkDestruction(elapsed);


        // Invoke the fork.
        if (firstFrame)
            onFrame(elapsed, context);
        else
            onSlowFrame(elapsed, context);



        // updated to reflect if you have completed the level.
        if (!destroyed)
            if (getEnergy() >= getMaxEnergy()) {
                // Star is reached!!!
                this.finish(true);
            }

        // Cleared last, so onFrame runs once; the early returns above leave it set.
        firstFrame = false;
    }

    /**
     * Calculates the progress toward the maximum energy, capped at 1
     * and squared if squareEase is set.
     */
    private float computeProgress() {
        // Scene mass counts toward progress with energy: mass 50 and energy 100 against a max of
        // 300 give 0.5, squared to 0.25. A max of 0 counts as complete.
        float totalMass = this.getScene().getTotalMass();

        float progress;
        if (this.maxEnergy == 0)
            progress = 1f;
        else
            progress = (totalMass + energy) / maxEnergy;

        if (progress > 1)
            progress = 1f;

        if (squareEase)
            progress *= progress;

        return progress;
    }

    /**
     * The size you should be, currently.  Gets the base size and min size from the level,
     * and interpolates by progress.
     */
    public float getSize() {
        // Get progress...
        float progress = computeProgress();

        // Blends from base size at 0 to min scale at 1: base 2, min 1 and progress 0.25 give 1.75.
        StarType config = this.getScene().getDifficultyInfo();

        // Base size attained by 0
        float offset = config.getBaseSize() * (1f - progress);

        return offset + progress * config.getMinScale();// get with offset
    }


    /**
     * The opacity you should be, currently
     */
    public float getOpacity() {
        // Same ratio as computeProgress but never squared.
        float progress;
        if (this.maxEnergy == 0)
            progress = 1f;
        else
            progress = (energy + getScene().getTotalMass()) / maxEnergy;

        if (progress > 1)
            progress = 1f;

        // Fully opaque at 0, baseOpacity at 1: progress 0.5 gives 0.88.
        float offset = 1f * (1f - progress);
        float scale = 1f * progress;

        return offset + baseOpacity * scale;

    }


    /**
     * Determine the current rate of energy leak
     */
    public float getDrift() {
        // A max of 0 means no drift.
        if (this.getMaxEnergy() == 0)
            return 0;

        float rate;
        float energy = this.getEnergy();

        if (energy < lowerBound) {
            rate = lowRate;// lower main leak
        } else // protect against div by 0
        {
            // Guards the division below when the max is not above the barrier.
            if (this.getMaxEnergy() <= lowerBound)
                rate = lowRate;
            else {
                // Linear from lowRate at the barrier to highRate at the max: barrier 100, max 300
                // and energy 200 give 0.5, so rates 1 and 5 yield 3, then scaled by the sun's
                // glow.
                float fraction = (energy - lowerBound) / (this.getMaxEnergy() - lowerBound);
                rate = lowRate + fraction * (highRate - lowRate);
            }// lower - upper
        }// lower bound <-... (slope) ... --max-->

        // Apply the sun's glow factor.
        rate *= getScene().getDifficultyInfo().getGlow();

        return rate;
    }

    /**
     * Adds energy unless destroyed.
     */
    public final void gainEnergy(float amt) {
        if (destroyed)
            return;

        // Only positive gains before finishing are reported, and none while the max is infinite;
        // the amount is added either way.
        if (amt > 0 && !this.triggered && this.maxEnergy != Float.POSITIVE_INFINITY) {
            this.getScene().getStatsBoard().recordEnergy(getScene(), amt);
        }


        energy += amt;
    }

    /**
     * Determine whether you are still living ...
     */
    protected boolean isDepleted() {
        return this.getEnergy() <= 0f;
    }

    /**
     * Removes energy; never goes below zero.
     */
    public final void spendQi(float amt) {
        // if destroyed, cannot lose any energy.

        if (!destroyed)
            energy -= amt;

        // Clamped even when destroyed, so energy never stays negative.
        if (energy < 0)
            energy = 0;
    }

    /**
     * Monitors if we may have been destroyed.
     */
    private void checkDestruction(float elapsed) {
        // Setting destroyed at once keeps the stats and achievement from being recorded twice.
        if (!destroyed)// if not already destroyed
            if (this.isDepleted()) {
                // kill the cells...
                getScene().destroyCells();
                destroyed = true;
                destroyTimer = 0;

                getScene().getGame().getActivity().getStatsBoard().logEvent(getScene(), "Destroyed");
                getScene().getGame().getActivity().getStatsBoard().clearStreaks(getScene().getGame().getActivity());

                // Add achievement
                getScene().getAchievementManager().check(new StarDestroyedEvent(getScene().getGame()));
            }// destroyed

        if (destroyed) {
            destroyTimer += elapsed;
            // After 5 seconds the cells are cleared every frame; after 10 the star finishes as
            // lost, and triggered then keeps update() from coming back here.
            if (destroyTimer > 5) {
                getScene().destroyCells();// clean em out

                if (destroyTimer > 10) {
                    this.finish(false);
                }
            }
        }

    }

    /**
     * Sets the energy and the displayed energy.
     */
    protected void setEnergy(float en) {

        // Both are set so the label jumps to the new value instead of easing.
        this.displayedEnergy = en;

        energy = en;
    }

    /**
     * The current energy.
     */
    public float getEnergy() {
        return energy;
    }

    /**
     * The lower bounds of the star in question.
     */
    public float getLowerBound() {
        return lowerBound;
    }

    /**
     * Gets the energy at which the star is won
     */
    public float getMaxEnergy() {
        return maxEnergy;
    }


    /**
     * Returns whether the star is considered to be "drifting", i.e., at
     * a reasonable distance.  Only then do you lose energy.
     */
    public boolean isPastThreshold() {
        // Strict: exactly at the threshold there is no drift yet.
        return this.distance > this.visibleThreshold;
    }

    public float getDistance() {
        return this.distance;
    }

    /**
     * Runs on each update after the first one that gets this far.
     */
    protected void onSlowFrame(float elapsed, RenderContext context) {

    }

    /**
     * Runs only on the first update that gets this far.
     */
    protected void onFrame(float elapsed, RenderContext context) {

    }

    /**
     * Gets whether the star is "ready": not destroyed, not finished and past the threshold.
     *
     * @return Whether it is ready or not.
     */
    public boolean isReady() {
        // if destroyed, not ready
        if (isDestroyed())
            return false;

        // if triggered, not ready
        if (triggered)
            return false;

        return this.isPastThreshold();
    }


}
