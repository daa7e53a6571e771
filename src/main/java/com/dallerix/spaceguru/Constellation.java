/*
 * Base for a levelled special ability: the current level selects one stage record, which gives the
 * use limit, energy cost and effect duration. tryActivate checks that the ability is not already
 * running, has uses left and that the active level holds enough energy, and only then resets
 * elapsed time and calls the subclass's apply. Subclasses count a use with recordUse and start the
 * effect by setting remaining time. update counts that time down each frame until onExpire runs.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.KeyedArgs;
import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.math.Path;
import com.dallerix.spaceguru.utils.math.Point2;
import com.dallerix.spacegurulite.R;

import java.io.Serializable;
import java.util.Vector;

/**
 * Base class that defines special constellations.
 */
public abstract class Constellation implements Serializable {
    /**
     * Each stage is an IntRect: left holds the upgrade cost, bottom the max uses, top the qi cost,
     * right the effect seconds. Level is 1-based; level 0 means no stage.
     */
    protected int level;
    protected int useCount = 0;
    Vector stages = new Vector();
    /**
     * Four scratch points shared by every instance of every subclass, since they are static.
     */
    static protected Point2 effectsPoolA = new Point2();
    static protected Point2 effectsPoolB = new Point2();
    static protected Point2 effectsPoolC = new Point2();
    static protected Point2 effectsPoolD = new Point2();
    private float remainingTime;
    private float elapsedTime;

    /**
     * Stage i gets an upgrade cost of ceil(startUpgradeCost * multiplier^i) points, startMaxUses + i
     * as max uses, cost startCost - i*costDiff and duration startDuration + i*durationStep. For
     * example, 10 points with multiplier 1.5 give 10, 15 and 23.
     */
    protected void addStages(int amount, int startUpgradeCost, int startMaxUses, int startCost,
                             int costDiff, int startDuration, int durationStep, float upgradeCostMultiplier) {
        for (int i = 0; i < amount; i++) {
            addStage((int)Math.ceil(startUpgradeCost * Math.pow(upgradeCostMultiplier, i)), startMaxUses + i, startCost - i * costDiff, startDuration + i * durationStep);
        }
    }

    protected void addStage(int upgradeCost, int maxUses, int qiCost, int effectSeconds) {
        IntRect stage = new IntRect();
        stage.left = upgradeCost;
        stage.bottom = maxUses;
        stage.top = qiCost;
        stage.right = effectSeconds;
        stages.add(stage);
    }

    public abstract int getNameId();
    protected abstract void apply(GameWorld w);
    public abstract void applyStyle(Path p);
    public abstract KeyedArgs getRequirementInfo();

    /**
     * Level returns to 1, the first stage, not to 0, so a reset ability has a stage again.
     */
    public void reset() {
        useCount = 0;
        elapsedTime = 0;
        remainingTime = 0;
        level = 1;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public final void tryActivate(GameWorld w) {
        float threshold = getRequiredQi(w.getDifficultyInfo().getIndex());
        float cost = getCost(w.getDifficultyInfo().getIndex());
        if (threshold < cost + 5) {
            threshold = cost + 5;
        }
        String name = w.getGame().getActivity().getResources().getString(getNameId());
        // The branch order decides which message wins: an effect already running is reported
        // before running out of uses, and that before lacking energy.
        if (isActive()) {
            w.getRightPanel().showMessage(0, 0, 3, 0, 0.7f, R.string.ConstellationEffect_AlreadyActive, name);
        } else if (getRemainingUses() <= 0) { 
                w.getRightPanel().showMessage(0, 0, 3, 0, 0.7f, R.string.ConstellationEffect_NoMore, name);
            } else if (w.getActiveLevel().getEnergy() < threshold) {
                w.getRightPanel().showMessage(0, 0, 3, 0, 1f, R.string.Constellation_NotEnoughQi);
            } else {
                // Only a successful activation resets elapsedTime and reports it; apply itself
                // does not count the use, so useCount grows only when the subclass calls
                // recordUse.
                elapsedTime = 0;
                w.getGame().getActivity().reportPerformance("constellation",
                                                     "execute", getClass().getName(), getLevel());
                apply(w);
            }
    }

    /**
     * Counts one use toward the stage limit and bumps the world's phase counter.
     */
    protected void recordUse(GameWorld w) {
        useCount++;
        w.getSoundManager().playSound("constellationok.mp3", 0.1f);
        w.getCounters().phase++;
    }

    public void onUpdate(Sun s, GameWorld w) {}
    public float getElapsedTime() {
        return elapsedTime;
    }

    public void addTime(float time) {
        remainingTime += time;
    }
    
    public void setRemainingTime(float remainingTime) {
		this.remainingTime = remainingTime;
	}
    
    /**
     * elapsedTime grows every frame whether or not the effect runs; remaining time is consumed
     * only while it is positive.
     */
    public final void update(GameWorld w, float dt) {
        elapsedTime += dt;
        if (isActive()) {
        	consumeTime(w, dt);
        }
    }

    /**
     * A limit of Integer.MAX_VALUE is returned as is, so it never shrinks; otherwise 3 max uses
     * with 1 used leaves 2. At level 0 the limit is 0, so the result is zero or negative and
     * tryActivate refuses.
     */
    public int getRemainingUses() {
    	return getMaxUses() == Integer.MAX_VALUE ?
    			Integer.MAX_VALUE : getMaxUses() - useCount;
    }
    
    public float getRemainingTime() {
        return remainingTime;
    }

    public KeyedArgs getRequirement(int qiClass) {
    	return new KeyedArgs(R.string.ConstellationEffect_Requirements, getMaxUses(), getCost(qiClass));
    }

    public void render(RenderContext r, float dt) {}

    protected void consumeTime(GameWorld w, float dt) {
        remainingTime -= dt;
        // Once time runs below zero, onExpire runs and remaining time is clamped to 0, so isActive
        // turns false and update stops calling consumeTime.
        if (remainingTime < 0) {
            onExpire();
            remainingTime = 0;
        }
    }
    
    protected void onExpire() {}

    boolean isActive() {
        return remainingTime > 0;
    }

    /**
     * Level is 1-based, so the stage index is level - 1; a level above the stage count makes
     * Vector.get throw.
     */
    public final int getMaxUses() {
        return level == 0 ? 0 : ((IntRect)stages.get(level - 1)).bottom;
    }

    /**
     * Classes 0 to 3 scale a stage's cost by 0.2, 0.3, 0.5 and 0.7; any other value, negative ones
     * included, uses 1.
     */
    public static final float getQiMultiplier(int qiClass) {
        float m = 1;
        switch (qiClass) {
            case 0: m = 0.2f;break;
            case 1: m = 0.3f;break;
            case 2: m = 0.5f;break;
            case 3: m = 0.7f;break;
            default:m=1;break;
        }
        return m;
    }

    /**
     * Rounds up after scaling: a stage cost of 25 at class 2 gives ceil(12.5) = 13, and
     * getRequiredQi then asks for 18.
     */
    protected final int getCost(int qiClass) {
        return level == 0 ? 0 : (int)Math.ceil(((IntRect)stages.get(level - 1)).top * getQiMultiplier(qiClass));
    }

    public final int getRequiredQi(int qiClass) {
        return getCost(qiClass) + 5;
    }

    public final int getStageDuration() {
        return level == 0 ? 0 : ((IntRect)stages.get(level - 1)).right;
    }

    /**
     * True while level is below the stage count; at the last stage level equals the count.
     */
    public final boolean hasNextStage() {
        return level < stages.size();
    }

    public final int getUpgradeCost() {
        // The upgrade cost of the next stage, stages[level], one above the current; 0 at the last
        // stage.
        return !hasNextStage() ? 0 : ((IntRect)stages.get(level)).left;
    }
}
