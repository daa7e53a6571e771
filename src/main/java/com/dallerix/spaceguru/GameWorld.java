/*
 * Holds and advances one running level's playfield: the suns, the shockwave effects, the
 * finger-drawn paths and the pooled particles. update copies the frame's input and lets
 * handleInput drive the constellation mode. It then runs updateLogic in fixed 0.02 steps until the
 * simulation clock reaches the frame's target time, and finally draws effects, paths, suns,
 * overlays, the power meter and particles in that order. While the constellation timer runs or a
 * constellation waits, updateLogic freezes all path, cell and particle work; otherwise it moves
 * paths, resolves pairwise collisions and shockwave hits, then swap-removes finished objects. New
 * suns are placed on the screen border through positionOnPath and angleOf, which share one static
 * point buffer.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.achievenment.AchievementManager;
import com.dallerix.spaceguru.achievenment.FusionEvent;
import com.dallerix.spaceguru.achievenment.AntiMatterExplosionEvent;
import com.dallerix.spaceguru.achievenment.NovaEvent;
import com.dallerix.spaceguru.enemies.Orb2;
import com.dallerix.spaceguru.utils.AnimState;
import com.dallerix.spaceguru.utils.EffectLayer;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.SlotArray;
import com.dallerix.spaceguru.utils.math.LineSegment;
import com.dallerix.spaceguru.utils.text.Alignment;
import com.dallerix.spaceguru.utils.text.VerticalAlignment;
import com.dallerix.spacegurulite.R;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

public class GameWorld implements Serializable {
    /**
     * Used by addCellWithOptions whenever a caller passes null options; one shared instance serves
     * every such call.
     */
    static final SpawnOptions defaultOptions;
    /**
     * Minimum gap in simulation seconds between two achievement toasts in updateLogic; it is
     * public and static, so a change applies to every world.
     */
    public static float achievementDelay;
    static {
        defaultOptions = new SpawnOptions();
        achievementDelay = 5.0f;
    }
    
    /**
     * Simulation time at which the most recent finger path began, set in updatePaths.
     */
    double spawnTime;
    /**
     * Created lazily in updateLogic and transient, so it is null after deserialization;
     * addParticle and addParticleAt then fall back to allocating new particles.
     */
    private transient Stack<Particle> particlePool;
    private Vector<Sun> cells;
    private Vector<Shockwave> effects;
    private Vector<FingerPath> sunPaths;
    private Vector<Particle> particles;
    /**
     * One slot per input slot index: updatePaths keeps the path started by input slot i in
     * sunPathSlots[i]. A slot is nulled by releasePath, or in updateLogic when its path runs out
     * of stars.
     */
    FingerPath[] sunPathSlots;
    private ConstellationTracker powerMeter;
    private Stats stats;
    /**
     * inputEvents is advanced from pendingInput once per logic step, and pendingInput receives a
     * copy of each frame's input in update.
     */
    private SlotArray inputEvents;
    private SlotArray pendingInput;
    private TimeControl timeControl;
    private Vector<String> achievementQueue;
    private LevelSession game;
    /**
     * time is the simulation clock, advanced once per logic step; targetTime accumulates frame
     * time, and update runs steps until time catches up.
     */
    private double time;
    /**
     * pendingLaunch marks a stroke begun while the constellation timer runs, and launched marks
     * that it was recognized; handleInput clears both when the timer starts or recognition fails.
     */
    private boolean pendingLaunch;
    private boolean launched;
    private double targetTime;
    /**
     * Scratch output of positionOnPath, read by addCellWithOptions right after the call; it is
     * static, so every GameWorld writes the same two floats.
     */
    private static float[] pointBuffer;
    /**
     * Because this starts at 0, the first toast can appear only once time exceeds
     * achievementDelay.
     */
    private double lastAchievementTime;
    /**
     * Notch edges around the header banner, set only when the header is enabled.
     */
    LineSegment topBoundary;
    LineSegment bottomBoundary;
    
    public TimeControl getTimeControl() {
        return this.timeControl;
    }
    
    public ConstellationTracker getConstellationTracker() {
        return this.powerMeter;
    }
    
    public SoundManager getSoundManager() {
        return this.game.getSoundManager();
    }
    
    public Star getActiveLevel() {
        return this.game.getActiveLevel();
    }

    public LevelSession getGame() {
        return this.game;
    }

    public GameWorld(final LevelSession game) {
        super();
        this.cells = new Vector<Sun>();
        this.effects = new Vector<Shockwave>();
        this.sunPaths = new Vector<FingerPath>();
        this.particles = new Vector<Particle>();
        this.sunPathSlots = new FingerPath[5];
        this.powerMeter = new ConstellationTracker();
        this.stats = new Stats();
        this.inputEvents = new SlotArray();
        this.pendingInput = new SlotArray();
        this.timeControl = new TimeControl();
        this.achievementQueue = new Vector<String>();
        this.topBoundary = new LineSegment();
        this.bottomBoundary = new LineSegment();
        this.lastAchievementTime = 0.0;
        this.game = game;
        final SpaceGuruActivity activity = game.getActivity();
        // The notch is a horizontal segment from the left edge to left + the overlay width at height
        // 1 - cpuClass, plus a vertical segment from its right end up to y = 1.
        if (activity.isHeaderEnabled()) {
            // The playfield spans x in [-getScale(), getScale()] and y in [-1, 1], as
            // positionOnPath also assumes, so the notch starts at the left edge.
            final float left = -this.getScale();
            final float right = activity.getBannerWidth() + left;
            final float top = 1.0f - activity.getBannerHeight();
            this.topBoundary.set(left, top, right, top);
            this.bottomBoundary.set(right, top, right, 1.0f);
        }
    }

    public float getScale() {
        return this.game.getScreenHeight();
    }

    public Vector<Sun> getCells() {
        return this.cells;
    }

    public EffectLayer getLeftPanel() {
        return this.game.getLeftPanel();
    }

    public EffectLayer getRightPanel() {
        return this.game.getRightPanel();
    }

    public StarType getDifficultyInfo() {
        return this.game.getDifficultyInfo();
    }
    
    /**
     * Returns the first cell in list order whose circle of radius getScale() strictly contains the
     * point, or null; unlike findCellWithin it ignores whether the cell is idle. Example: a cell
     * at (0.5, 0) with scale 0.2 matches (0.6, 0.1), since 0.02 < 0.04.
     */
    private Sun findCellAt(final float x, final float y) {
        final Iterator<Sun> iterator = this.cells.iterator();
        while (iterator.hasNext()) {
            final Sun sun = iterator.next();
            final float dx = sun.getX() - x;
            final float dy = sun.getY() - y;
            final float scale = sun.getScale();
            if (dx * dx + dy * dy < scale * scale) {
                return sun;
            }
        }
        return null;
    }
    
    /**
     * Finds the nearest idle cell whose centre is closer than radius to (x, y), or null. Each cell
     * must pass a box test against the current best distance and then beat it by Euclidean
     * distance, so the bound shrinks as closer cells turn up. Example with radius 0.4: a cell 0.3
     * away becomes nearest and the bound drops to 0.3, so a later cell at dx 0.35 fails the box
     * test.
     */
    Sun findCellWithin(final float x, final float y, final float radius) {
        float nearestDistance = radius;
        Sun nearest = null;
        for (final Sun cell : this.cells) {
            if (!cell.isIdle()) {
                continue;
            }
            final float dx = cell.getX() - x;
            final float dy = cell.getY() - y;
            final float scale = cell.getScale();
            // a zero search radius measures up to the cell's edge instead of its centre
            if ((radius == 0.0f) ? (!(Math.abs(dx) - scale > nearestDistance) && !(Math.abs(dy) - scale > nearestDistance))
                    : (!(Math.abs(dx) > nearestDistance) && !(Math.abs(dy) > nearestDistance))) {
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                // With radius 0 the starting bound is 0, so only a cell whose edge surrounds the
                // point (distance minus scale below 0) can be chosen.
                if (radius == 0.0f) {
                    distance -= scale;
                }
                if (distance < nearestDistance) {
                    nearest = cell;
                    nearestDistance = distance;
                }
            }
        }
        return (nearest != null && !nearest.isIdle()) ? null : nearest;
    }
        
    /**
     * Finishes the path in the slot, logs it as multi or single by whether maxSize exceeds 1, and
     * frees the slot; an empty slot is left alone. The path stays in sunPaths until updateLogic
     * finds it has no stars and recycles it.
     */
    public void releasePath(final int slot) {
        if (this.sunPathSlots[slot] != null) {
            this.sunPathSlots[slot].finish();
            if (this.sunPathSlots[slot].maxSize > 1) {
                this.getStatsBoard().logEvent(this, "MultiSunPath");
            }
            else {
                this.getStatsBoard().logEvent(this, "SingleSunPath");
            }
            this.sunPathSlots[slot] = null;
        }
    }

    /**
     * Turns each input slot's phase into path actions: phase 3 starts a new path from an idle cell
     * within 0.4 of the point, phase 2 extends the slot's path, and any other phase ends it. The
     * slot's startValue and endValue serve as the point's x and y.
     */
    private void updatePaths() {
        for (int i = 0; i < this.inputEvents.size(); ++i) {
            final AnimState animationState = this.inputEvents.getSlot(i);
            final int phase = animationState.phase;
            if (phase == 3) {
                // A new start ends any path the slot still held, so one slot never owns two paths.
                if (sunPathSlots[i] != null) {
                    releasePath(i);
                }
                Sun target = findCellWithin(animationState.startValue, animationState.endValue, 0.4f);
                if (target != null) {
                    sunPathSlots[i] = FingerPath.obtain(this);
                    this.spawnTime = this.time;
                    this.sunPaths.add(this.sunPathSlots[i]);
                    // The path begins at the cell's centre, and the touch point is added as its
                    // first extension.
                    sunPathSlots[i].start(target.getX(), target.getY(), target);
                    // addPoint returning true ends the path at once, here and for phase 2.
                    if (sunPathSlots[i].addPoint(animationState.startValue, animationState.endValue)) {
                        releasePath(i);
                    }
                }
            }
            else if (phase == 2) {
                if (sunPathSlots[i] != null && this.sunPathSlots[i].addPoint(animationState.startValue, animationState.endValue)) {
                    releasePath(i);
                }
            }
            else if (phase == 1) {
                if (sunPathSlots[i] != null) {
                    releasePath(i);
                }
            }
            else if (sunPathSlots[i] != null) {
                releasePath(i);
            }
        }
    }

    /**
     * Called once per frame with positive dt, before the logic steps. It has three exclusive
     * modes: a constellation waiting for its target, a running constellation timer, and idle,
     * where a visible input may start the timer.
     */
    public void handleInput(final RenderContext g) {
        final AnimState input = pendingInput.getSlot(0);
        // While a constellation waits for its target, the drawing window is kept closed; a phase 1
        // input forwards the first cell under the point, which may be null, to the constellation.
        if (powerMeter.hasCurrentConstellation()) {
            powerMeter.dismiss();
            if (input.phase == 1) {
                final Sun sun = findCellAt(input.startValue, input.endValue);
                powerMeter.forwardEvent(sun, this);
            }
        }
        else if (powerMeter.isTimerRunning()) {
            // While the timer runs, every path slot is released, so drawing feeds the stroke
            // rather than sun paths.
            if (this.sunPathSlots != null) {
                clearPaths();
            }
            // Phase 3 starts a stroke and marks it pending, and phase 2 adds points. Any other
            // phase tries one recognition of a pending stroke; a failed match dismisses the meter
            // and resets both flags so a new stroke can be drawn.
            if (input.phase == 3 && !launched) {
                powerMeter.addStrokePoint(input.startValue, input.endValue);
                pendingLaunch = true;
            }
            else if (input.phase == 2 && !launched) {
                powerMeter.addStrokePoint(input.startValue, input.endValue);
            }
            else if (pendingLaunch && !launched) {
                if (powerMeter.tryRecognize(this, g)) {
                    launched = true;
                }
                else {
                    powerMeter.dismiss();
                    launched = (pendingLaunch = false);
                }
            }
            // After a successful match, the meter is dismissed once it has no pending cards.
            if (launched && !powerMeter.hasPendingCards()) {
                powerMeter.dismiss();
            }
            // The timer loses a fixed 0.02 per call rather than per elapsed second, so the 10.0
            // start lasts 500 frames whatever their length.
            powerMeter.decrementTimer(0.02f);
            // If time runs out mid-stroke, the stroke gets one final recognition attempt.
            if (!powerMeter.isTimerRunning() && pendingLaunch && !launched) {
                pendingLaunch = false;
                powerMeter.tryRecognize(this, g);
            }
        }
        else if (input.visible && powerMeter.getConstellationCount() > 0) {
            // Starting the timer needs energy above 15 and costs ceil(multiplier * 10) qi for the
            // current difficulty index; a multiplier of 1.25, for example, costs ceil(12.5) = 13.
            if (this.getActiveLevel().getEnergy() > 15.0f) {
                this.getActiveLevel().spendQi((int)Math.ceil(Constellation.getQiMultiplier(this.getDifficultyInfo().getIndex()) * 10.0f));
                powerMeter.startTimer(10.0f);
                launched = (pendingLaunch = false);
            }
            else {
                // Otherwise a red notice is shown and nothing is spent.
                getRightPanel().addAlignedText(0.0f, 0.0f, 1.5f, 1.0f, 0.0f, Alignment.Center, VerticalAlignment.Center, null, new float[] { 1.0f, 0.1f, 0.1f }, R.string.Constellation_NotEnoughQi);
            }
        }
    }
    
    /**
     * Gives the inward launch angle for a border fraction. t = 4 * fraction counts edges clockwise
     * from the top-left corner, each whole edge turns the angle by -π/2, and exact corners take
     * the diagonal. Examples: 0.1 gives t = 0.4 and -π/2, down from the top edge; 0.25 gives t = 1
     * and -3π/4, down-left from the top-right corner; 0.6 gives t = 2.4 and -3π/2, up from the
     * bottom edge.
     */
    public static float angleOf(final float fraction) {
        final float t = 4.0f * fraction;
        if (t == Math.round(t)) {
            return (float)(-Math.PI * 0.5 * Math.floor(t) - Math.PI / 4);
        }
        return (float)(-Math.PI * 0.5 * Math.floor(t) - Math.PI / 2);
    }
    
    /**
     * Writes into point the border position for fraction, walking clockwise around x in [-scale,
     * scale], y in [-1, 1]. t in [0, 1] is the top edge left to right, [1, 2] the right edge
     * downward, [2, 3] the bottom edge right to left, and [3, 4] the left edge upward. Example:
     * fraction 0.375 gives t = 1.5 and the point (scale, 0).
     */
    public void positionOnPath(final float[] point, final float fraction) {
        final float t = 4.0f * fraction;
        final SpaceGuruActivity activity = this.getGame().getActivity();
        float x;
        float y;
        // With the header on, top-edge points inside the header width drop to y = 1 - cpuClass.
        // Left-edge points near the top shift right by the overlay width. This follows the notch
        // built from topBoundary and bottomBoundary.
        if (activity.isHeaderEnabled() && this.getScale() * t * 2.0f < activity.getBannerWidth()) {
            x = (-1.0f + t * 2.0f) * this.getScale();
            y = 1.0f - activity.getBannerHeight();
        }
        else if (t <= 1.0f) {
            x = (-1.0f + t * 2.0f) * this.getScale();
            y = 1.0f;
        }
        else if (t <= 2.0f) {
            x = this.getScale();
            y = 1.0f - (t - 1.0f) * 2.0f;
        }
        else if (t <= 3.0f) {
            x = (1.0f - (t - 2.0f) * 2.0f) * this.getScale();
            y = -1.0f;
        }
        else {
            final float sideT = t - 3.0f;
            // (1 - sideT) * 2 is the distance below y = 1 on the left edge.
            if (activity.isHeaderEnabled() && (1.0f - sideT) * 2.0f < activity.getBannerHeight()) {
                x = activity.getBannerWidth() + -this.getScale();
                y = -1.0f + sideT * 2.0f;
            }
            else {
                x = -this.getScale();
                y = -1.0f + sideT * 2.0f;
            }
        }
        point[0] = x;
        point[1] = y;
    }
    
    /**
     * Returns the smallest Chebyshev distance from (x, y) to the edge of any cell whose isIced()
     * equals hot, or Float.MAX_VALUE when none match. Example: a cell at (0.5, 0.2) with scale
     * 0.1, seen from (0, 0), gives max(0.5, 0.2) - 0.1 = 0.4.
     */
    private float distanceToNearest(final float x, final float y, final boolean hot) {
        float nearest = Float.MAX_VALUE;
        final Iterator<Sun> iterator = this.cells.iterator();
        while (iterator.hasNext()) {
            final Sun sun = iterator.next();
            if (sun.isIced() == hot) {
                final float distance = Math.max(Math.abs(sun.getX() - x), Math.abs(sun.getY() - y)) - sun.getScale();
                if (distance < nearest) {
                    nearest = distance;
                }
            }
        }
        return nearest;
    }
    
    /**
     * Picks a border spawn point, writes it to point and returns angleOf its fraction. With no
     * iced cell, it tries up to 20 random fractions and takes the first more than 0.24 from every
     * non-iced cell, or else one more random fraction unchecked. With iced cells, it samples
     * fractions 0.01 apart, skips those within 0.24 of a non-iced cell, and keeps the one whose
     * nearest iced cell is farthest by Chebyshev distance.
     */
    private float findBestSpawnPoint(final float[] point, final float orbitSpeed) {
        if (!this.hasSolidCell()) {
            for (int i = 0; i < 20; ++i) {
                final float fraction = (float)Math.random();
                this.positionOnPath(point, fraction);
                if (this.distanceToNearest(point[0], point[1], false) > 0.24f) {
                    return angleOf(fraction);
                }
            }
            final float fraction = (float)Math.random();
            this.positionOnPath(point, fraction);
            return angleOf(fraction);
        }
        float bestClearance = 0.0f;
        float bestFraction = Float.MAX_VALUE;
        for (float fraction = 0.0f; fraction < 1.0f; fraction += 0.01f) {
            this.positionOnPath(point, fraction);
            if (this.distanceToNearest(point[0], point[1], false) < 0.24f) {
                continue;
            }
            float clearance = Float.MAX_VALUE;
            final Iterator<Sun> iterator = this.cells.iterator();
            while (iterator.hasNext()) {
                final Sun sun = iterator.next();
                if (sun.isIced()) {
                    final float distance = Math.max(Math.abs(sun.getX() - point[0]), Math.abs(sun.getY() - point[1]));
                    // Each iced cell adds up to 0.01 of random jitter to the running minimum,
                    // which separates positions that are otherwise equally clear.
                    clearance = (float)(Math.min(distance, clearance) + Math.random() * 0.01f);
                }
            }
            // Only a strictly larger clearance replaces the best, and bestClearance starts at 0.
            if (clearance <= bestClearance) {
                continue;
            }
            bestClearance = clearance;
            bestFraction = fraction;
        }
        // If every sample was too close to a non-iced cell, the scan repeats without that filter
        // so a point is still chosen.
        if (bestFraction == Float.MAX_VALUE) {
            for (float fraction = 0.0f; fraction < 1.0f; fraction += 0.01f) {
                this.positionOnPath(point, fraction);
                float clearance = Float.MAX_VALUE;
                final Iterator<Sun> iterator = this.cells.iterator();
                while (iterator.hasNext()) {
                    final Sun sun = iterator.next();
                    if (sun.isIced()) {
                        final float distance = Math.max(Math.abs(sun.getX() - point[0]), Math.abs(sun.getY() - point[1]));
                        clearance = (float)(Math.min(distance, clearance) + Math.random() * 0.01f);
                    }
                }
                if (clearance > bestClearance) {
                    bestClearance = clearance;
                    bestFraction = fraction;
                }
            }
        }
        this.positionOnPath(point, bestFraction);
        return angleOf(bestFraction);
    }

    public void stabilizeCells() {
        for (final Sun sun : this.cells) {
            sun.stabilize();
        }
    }
    
    /**
     * Charged Orb2 cells are left out of the fade.
     */
    public void fadeCells(final float fadeRate) {
        for (final Sun sun : this.cells) {
            if (!(sun instanceof Orb2) || !((Orb2)sun).isCharged()) {
                sun.startFade(fadeRate);
            }
        }
    }
    
    /**
     * Releases every slot; only slots that held a path log an event.
     */
    public void clearPaths() {
        for (int i = 0; i < this.sunPathSlots.length; ++i) {
            releasePath(i);
        }
    }
    
    public void killEffects() {
        for (final Shockwave shockwave : this.effects) {
            shockwave.kill();
        }
    }
    
    public void destroyCells() {
        for (final Sun sun : this.cells) {
            sun.emitSparks();
        }
    }
    
    public int getCellCount() {
        return this.cells.size();
    }
    
    /**
     * Counts cells for which Class.isInstance holds, so subclasses of clazz count too.
     */
    public int countInstances(final Class<?> clazz) {
        int count = 0;
        for (final Sun sun : this.cells) {
            if (clazz.isInstance(sun)) {
                ++count;
            }
        }
        return count;
    }
    
    public boolean hasActiveEffect() {
        for (final Shockwave shockwave : this.effects) {
            if (shockwave.isAlive()) {
                return true;
            }
        }
        return false;
    }
    
    public Vector<String> getMessages() {
        return this.achievementQueue;
    }

    /**
     * Messages still waiting for their toast.
     */
    public int getPendingCount() {
        return this.achievementQueue.size();
    }

    /**
     * Seconds a new cell takes to thaw.
     */
    public float getThawTime() {
        return 5.0f;
    }
    
    /**
     * Events whose orb2 is absorbed are ignored. Otherwise the fusion is always logged; a charged
     * orb2 also counts as a nova fusion and one with all elements as a supernova fusion, and both
     * can apply at once. Achievements and the level's fusion text follow.
     */
    public void onFusion(final Orb2 orb2, final Orb2 orb3, final int newPoints) {
        if (!orb2.isAbsorbed()) {
            this.getStatsBoard().logEvent(this, "IdenticalFusions");
            if (orb2.isCharged()) {
                this.getStatsBoard().logEvent(this, "NovaFusions");
                ++this.getCounters().fusionCount;
            }
            if (orb2.hasAllElements()) {
                this.getStatsBoard().logEvent(this, "SupernovaFusions");
                ++this.getCounters().secondaryFusionCount;
            }
            this.getAchievementManager().check(new FusionEvent(this.getGame(), orb2, orb3, newPoints));
            this.getActiveLevel().showFusionText(orb2, orb3, newPoints);
        }
    }
    
    public AchievementManager getAchievementManager() {
        return this.getGame().getActivity().getAchievementManager();
    }
    
    /**
     * Unless orb2 is absorbed, logs the explosion, checks achievements with the blast's maxScale,
     * and lets every cell react to the impact at (x, y).
     */
    public void onAntiMatterExplosion(final float x, final float y, final float maxScale, final Orb2 orb2, final Orb2 orb3) {
        if (!orb2.isAbsorbed()) {
            this.getStatsBoard().logEvent(this, "AntiMatterExplosions");
            this.getAchievementManager().check(new AntiMatterExplosionEvent(this.getGame(), maxScale));
            for (final Sun sun : this.cells) {
                sun.onImpact(x, y, maxScale, orb2, orb3);
            }
        }
    }
    
    public GlobalStatsStore getStatsBoard() {
        return this.getGame().getActivity().getStatsBoard();
    }
    
    /**
     * A nova with all elements is logged as Supernova instead of Nova, but novaCount rises for
     * both kinds while supernovaCount rises only for the full one; every cell then gets onHit.
     */
    public void onNova(final Orb2 player) {
        if (!player.isAbsorbed()) {
            if (player.hasAllElements()) {
                this.getStatsBoard().logEvent(this, "Supernova");
            }
            else {
                this.getStatsBoard().logEvent(this, "Nova");
            }
            ++this.getCounters().novaCount;
            if (player.hasAllElements()) {
                ++this.getCounters().supernovaCount;
            }
            this.getAchievementManager().check(new NovaEvent(this.getGame(), player));
            this.getActiveLevel().onNova(player);
            for (final Sun sun : this.cells) {
                sun.onHit(player);
            }
        }
    }
    
    /**
     * Unless the difficulty reports isImmune, the shockwave is killed at once, yet it is still
     * stored, drawn and advanced until updateLogic drops it as expired; cells are hit only while
     * it is alive.
     */
    public void addEffect(final Shockwave shockwave) {
        if (!this.getGame().getDifficultyInfo().isImmune()) {
            shockwave.kill();
        }
        this.effects.add(shockwave);
    }
    
    /**
     * Takes a pooled particle when one is available and otherwise allocates one, then configures
     * it and adds it to the live list; updateLogic returns finished particles to the pool.
     */
    public void addParticle(final int level, final float x, final float y, final float targetX, final float targetY, final float r, final float g, final float b, final boolean rewarding) {
        Particle particle;
        if (this.particlePool == null || this.particlePool.isEmpty()) {
            particle = new Particle(this);
        }
        else {
            particle = this.particlePool.pop();
        }
        particle.configureDetailed(level, x, y, targetX, targetY, r, g, b, rewarding);
        this.particles.add(particle);
    }
    
    /**
     * Same pooling as addParticle, with the short configure form.
     */
    public void addParticleAt(final float x, final float y, final int level) {
        Particle particle;
        if (this.particlePool == null || this.particlePool.isEmpty()) {
            particle = new Particle(this);
        }
        else {
            particle = this.particlePool.pop();
        }
        particle.configure(x, y, level);
        this.particles.add(particle);
    }
    
    public void addCell(final Sun sun) {
        this.addCellWithOptions(sun, null);
    }
    
    /**
     * Places a new sun on the border and gives it speed 0.2. With autoPlace, findBestSpawnPoint
     * picks the point. Otherwise options.offset counts edges clockwise from the top-left and is
     * scaled by 0.25 into a fraction, so offset 2 gives fraction 0.5, the point (scale, -1) and
     * heading angleOf(0.5) = -5π/4.
     */
    public void addCellWithOptions(final Sun sun, final SpawnOptions requested) {
        SpawnOptions options;
        if (requested == null) {
            options = GameWorld.defaultOptions;
        }
        else {
            options = requested;
        }
        float angle=0;
        float heading;
        if (options.autoPlace) {
            heading = this.findBestSpawnPoint(GameWorld.pointBuffer, sun.getOrbitSpeed());
        }
        else {
            final float offset = options.offset * 0.25f;
            this.positionOnPath(GameWorld.pointBuffer, offset);
            heading = angleOf(offset);
        }
        sun.setPosition(GameWorld.pointBuffer[0], GameWorld.pointBuffer[1]);
        // The heading is used only for a random angle, spread uniformly within ±options.angle
        // around it. Without that, suns on the top or bottom edge move along +x (angle 0) and all
        // others move straight up (π/2), including points below the banner, whose y is not ±1.
        if (options.randomHeading) {
            angle = (float)(options.angle * 2.0f * Math.random() - options.angle) + heading;
        }
        else if (GameWorld.pointBuffer[1] != 1.0f && GameWorld.pointBuffer[1] != -1.0f) {
            angle = 1.5707964f;
        }
        sun.setVelocity((float)Math.cos(angle) * 0.2f, (float)Math.sin(angle) * 0.2f);
        this.cells.add(sun);
    }
    
    /**
     * One fixed 0.02 logic step; update calls it repeatedly until the clock catches up.
     */
    private void updateLogic(final RenderContext g) {
        // At most one toast per achievementDelay. The newest queued message is shown and popped
        // from the end, so messages appear last-in, first-out.
        if (this.time - this.lastAchievementTime > GameWorld.achievementDelay && !this.achievementQueue.isEmpty()) {
            this.getGame().getRightPanel().addAlignedText(0.1f + -this.getGame().getScreenHeight(), -0.8f, GameWorld.achievementDelay, 1.0f, 0.0f, Alignment.Left, VerticalAlignment.Bottom, g.getFontCache().getFont(g, SpaceGuruActivity.mediumFontPath, SpaceGuruActivity.bodyTextSize), new float[] { 1.0f, 1.0f, 0.3f, 0.8f }, R.string.FSSimulation_ShowAchievement, new Object[] { this.achievementQueue.lastElement() });
            this.achievementQueue.setSize(this.achievementQueue.size() - 1);
            this.lastAchievementTime = this.time;
            this.getSoundManager().playSound("achievementdone.mp3", 0.2f);
        }
        this.inputEvents.advance(this.pendingInput);
        this.timeControl.tick();
        this.powerMeter.updateCards(0.02f, this);
        // The constellation mode pauses everything below: paths, level, particles, collisions and
        // cleanup all wait while the timer runs or a constellation is pending.
        if (this.powerMeter.isTimerRunning() || this.powerMeter.hasCurrentConstellation()) {
            return;
        }
        this.updatePaths();
        this.getActiveLevel().update(0.02f, g);
        for (final Particle particle : this.particles) {
            particle.advance(0.02f);
        }
        // Finished particles go to the pool and are removed by moving the last element into their
        // slot; --i re-checks the moved element, and list order is not kept.
        for (int i = 0; i < this.particles.size(); ++i) {
            final Particle particle = this.particles.elementAt(i);
            if (particle.isFinished()) {
                if (this.particlePool == null) {
                    this.particlePool = new Stack<Particle>();
                }
                this.particlePool.push(particle);
                this.particles.set(i, this.particles.lastElement());
                this.particles.setSize(this.particles.size() - 1);
                --i;
            }
        }
        // Each unordered pair of available cells is tested once, j before k; once sun stops being
        // available, it meets no more partners this step.
        for (int j = 0; j < this.cells.size(); ++j) {
            final Sun sun = this.cells.elementAt(j);
            if (sun.isAvailable()) {
                for (int k = j + 1; k < this.cells.size(); ++k) {
                    final Sun sun2 = this.cells.elementAt(k);
                    if (sun2.isAvailable()) {
                        this.resolveCollision(sun, sun2, g);
                        if (!sun.isAvailable()) {
                            break;
                        }
                    }
                }
            }
        }
        // A live shockwave destroys a cell whose centre lies within the wave radius plus the
        // cell's scale. The box check on dx and dy skips the square root for distant pairs, and
        // break stops after the first hit.
        for (final Sun cell : this.cells) {
            if (!cell.isFinished()) {
                final float scale = cell.getScale();
                for (final Shockwave shockwave : this.effects) {
                    final float radius = shockwave.getRadius() + scale;
                    final float dx = Math.abs(shockwave.x - cell.getX());
                    if (!(dx > radius)) {
                        final float dy = Math.abs(shockwave.y - cell.getY());
                        if (!(dy > radius) && (float)Math.sqrt(dx * dx + dy * dy) < radius) {
                            // supernova orbs survive shockwaves
                            boolean survives = false;
                            if (cell instanceof Orb2 && ((Orb2)cell).hasAllElements()) {
                                survives = true;
                            }
                            if (shockwave.isAlive() && !survives) {
                                cell.emitSparks();
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Physics runs only for available, active cells, but update runs on every cell.
        for (final Sun cell : this.cells) {
            if (cell.isAvailable() && cell.isActive()) {
                cell.updatePhysics(0.02f);
            }
            cell.update();
        }
        for (final Shockwave shockwave : this.effects) {
            shockwave.advance();
        }
        // A cell that left the idle state is detached from its path; finished cells are detached,
        // silenced and swap-removed like particles.
        for (int i = 0; i < this.cells.size(); ++i) {
            final Sun cell = this.cells.elementAt(i);
            if (!cell.isIdle() && cell.getPath() != null) {
                cell.attachTo(null);
            }
            if (cell.isFinished()) {
                if (cell.getPath() != null) {
                    cell.attachTo(null);
                }
                cell.stopBoilSound();
                this.cells.set(i, this.cells.lastElement());
                this.cells.setSize(this.cells.size() - 1);
                --i;
            }
        }
        // A path with no stars left frees its slot if it still holds one and goes back to the
        // FingerPath pool; this removal keeps list order.
        for (int i = 0; i < this.sunPaths.size(); ++i) {
            final FingerPath fingerPath = this.sunPaths.elementAt(i);
            if (fingerPath.stars.isEmpty()) {
                final int indexOfPath = this.indexOfPath(fingerPath);
                if (indexOfPath != -1) {
                    this.sunPathSlots[indexOfPath] = null;
                }
                this.sunPaths.remove(i);
                FingerPath.recycle(fingerPath);
                --i;
            }
        }
        for (int i = 0; i < this.effects.size(); ++i) {
            if (this.effects.elementAt(i).isExpired()) {
                this.effects.set(i, this.effects.lastElement());
                this.effects.setSize(this.effects.size() - 1);
                --i;
            }
        }
    }
    
    /**
     * Returns the slot holding this exact path object, or -1 for null or an unslotted path.
     */
    public int indexOfPath(final FingerPath fingerPath) {
        if (fingerPath != null) {
            for (int i = 0; i < this.sunPathSlots.length; ++i) {
                if (this.sunPathSlots[i] == fingerPath) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }
    
    /**
     * Decides which of two overlapping cells acts first, then lets them handle the contact; cells
     * with a host are skipped. If just one is on a path, it goes first. Otherwise the faster orbit
     * speed goes first, unless both share a slotted path, where the path's first star leads.
     */
    private void resolveCollision(final Sun sun, final Sun sun2, final RenderContext renderContext) {
        if (sun.hasHost() || sun2.hasHost()) {
            return;
        }
        boolean sunFirst = false;
        if ((sun.getPath() != null) != (sun2.getPath() != null)) {
            sunFirst = (sun.getPath() != null);
        }
        else {
            sunFirst = (sun.getOrbitSpeed() > sun2.getOrbitSpeed());
            if (sun.getPath() != null && sun.getPath() == sun2.getPath() && this.indexOfPath(sun.getPath()) != -1) {
                sunFirst = (sun.getPath().stars.firstElement() == sun);
            }
        }
        boolean processCollisionEvent = false;
        // With a frozen cell, no collideWith runs, and canCollideWith only decides whether the
        // contact counts as handled. Otherwise the leading cell's collideWith runs, then the
        // other's if the first returned false. Any contact left unhandled falls to Sun.collide.
        if (sun.isFrozen() || sun2.isFrozen()) {
            if (sun.canCollideWith(sun2)) {
                processCollisionEvent = true;
            }
            else if (sun2.canCollideWith(sun)) {
                processCollisionEvent = true;
            }
        }
        else if (sunFirst) {
            processCollisionEvent = sun.collideWith(sun2);
            if (!processCollisionEvent) {
                processCollisionEvent = sun2.collideWith(sun);
            }
        }
        else {
            processCollisionEvent = sun2.collideWith(sun);
            if (!processCollisionEvent) {
                processCollisionEvent = sun.collideWith(sun2);
            }
        }
        if (!processCollisionEvent) {
            Sun.collide(sun, sun2);
        }
    }
    
    public float getTotalMass() {
        float total = 0.0f;
        for (final Sun sun : this.cells) {
            total += sun.getTotalPoints();
        }
        return total;
    }

    /**
     * Example: with timeScale 2, each step advances time by 0.01, so a 0.02 frame runs two logic
     * steps and the world moves twice as fast. A frame with dt 0 runs no steps and skips
     * handleInput but still draws.
     */
    public void update(final RenderContext g, final float dt, final SlotArray input) {
        this.pendingInput.copyFrom(input);
        this.targetTime += dt;
        if (dt > 0.0f) {
            this.handleInput(g);
        }
        while (this.time < this.targetTime) {
            this.updateLogic(g);
            this.time += 0.02f / this.timeControl.timeScale;
        }
        for (final Shockwave shockwave : this.effects) {
            shockwave.draw(g);
        }
        for (final FingerPath fingerPath : this.sunPaths) {
            fingerPath.draw(g, dt);
        }
        for (final Sun sun : this.cells) {
            sun.draw(g, dt);
        }
        for (final Sun sun2 : this.cells) {
            sun2.drawOverlay(g, dt);
        }
        this.powerMeter.update(g, dt);
        for (final Particle particle : this.particles) {
            particle.draw(g);
        }
    }
    
    public Stats getCounters() {
        return this.stats;
    }
    
    public float getQi() {
        return this.getActiveLevel().getSize();
    }
    
    public float getOrbitSpeed() {
        return this.getDifficultyInfo().getSpeed();
    }
    
    public float getMaxSpeed() {
        return this.getGame().getDifficultyInfo().getMaxEnergy();
    }
    
    /**
     * Product of the difficulty's speed factor, the time control's speed and the active level's
     * opacity, so any of them at zero gives zero.
     */
    public float getSpeedFactor() {
        return this.getGame().getDifficultyInfo().getSpeedFactor() * this.timeControl.speed * this.getActiveLevel().getOpacity();
    }
    
    /**
     * True when at least one cell is iced; findBestSpawnPoint uses this to choose its search mode.
     */
    public boolean hasSolidCell() {
        for (final Sun sun : this.cells) {
            if (sun.isIced()) {
                return true;
            }
        }
        return false;
    }
    
    static {
        GameWorld.pointBuffer = new float[2];
    }
}
