package com.dallerix.spaceguru;

/**
 * The type of a star.  Determines the color, and size adjustments.
 */
public class StarType {


    /**
     * The name of this star
     */
    private String name;

    /**
     * The title id
     */
    private int id;

    /**
     * The index of this type
     */
    private int index;

    /**
     * The baseline size of the sun
     */
    private float baseSize;

    /**
     * The size reached at full progress
     */
    private float minScale;

    /**
     * The maximum scale.
     */
    private float maxScale;


    /**
     * The multiplier applied to the maximum energy.
     */
    private float maxRate;

    /**
     * The multiplier of the energy drift.
     */
    private float glow;

    /**
     * The star's brightness
     */
    private float brightness;

    private float yield;

    private float decay;

    /**
     * The colors of the star, RGB fraction (0..1)
     */
    private float[] color = new float[3];

    /**
     * How fast the stars in this level are traveling.
     */
    private float speed;

    /**
     * Whether the star is hidden.
     */
    private boolean hidden;

    /**
     * The maximum level.
     */
    private int maxLevel;


    /**
     * Creates a star type to feed to the star
     *
     * @param name      The name
     * @param id        The title string id
     * @param index     The index
     * @param baseScale The base size
     * @param minScale  The size at full progress
     * @param factor    The glow
     * @param value     The brightness
     * @param weight    The speed
     * @param sway      The yield
     * @param anchor    The decay
     * @param red       The red color
     * @param green     The green color
     * @param blue      The blue color
     */

    public StarType(String name, int id, int index, float baseScale, float minScale, float factor, float value, float weight, float sway, float anchor, float maxScale, float maxRate, boolean hidden, int maxLevel, float red, float green, float blue) {
        this.name = name;
        this.id = id;
        this.index = index;
        this.baseSize = baseScale;
        this.minScale = minScale;
        this.maxScale = maxScale;
        this.maxRate = maxRate;
        // The parameter names differ from the fields: factor is the glow, value the brightness,
        // weight the speed, sway the yield and anchor the decay. The order is easy to mix up when
        // adding a type.
        this.glow = factor;
        this.brightness = value;
        this.hidden = hidden;
        this.maxLevel = maxLevel;

        this.speed = weight;
        this.yield = sway;
        this.decay = anchor;

        // getColor hands out this same array, so writing to it changes the color for every user of
        // the type.
        this.color[0] = red;
        this.color[1] = green;
        this.color[2] = blue;
    }

    /**
     * @return the index of this type.
     */
    public int getIndex() {
        return index;
    }

    /**
     * The name (not title) of this star type
     */
    public String getName() {
        return name;
    }

    /**
     * The color vector (RGB)
     */
    public float[] getColor() {
        return color;
    }

    /**
     * The baseline size (before getting points)
     */
    public float getBaseSize() {
        // Star uses this size at zero progress and getMinScale at full progress.
        return baseSize;
    }

    /**
     * The max scale, which scales the cost of freezing a cell
     */
    public float getCostFactor() {
        return maxScale;
    }

    /**
     * The size at full progress
     */
    public float getMinScale() {
        return minScale;
    }

    /**
     * The yield, which scales the free-flight speed of the cells
     */
    public float getSpeedFactor() {
        return yield;
    }

    /**
     * The decay, which scales the health of enemies
     */
    public float getHealthFactor() {
        return decay;
    }


    /**
     * The multiplier of the energy drift
     */
    public float getGlow() {
        // Star scales its energy drift rate by this.
        return glow;
    }


    /**
     * The multiplier applied to the maximum energy
     */
    public float getMaxRate() {
        // Star multiplies this by its ease and rounds it before adding the barrier to get the
        // winning energy.
        return maxRate;
    }

    /**
     * The brightness, the seconds an unstable sun lasts before it explodes
     */
    public float getMaxEnergy() {
        return brightness;
    }

    /**
     * Gets the speed of elements in this level
     */
    public float getSpeed() {
        return speed;
    }

    /**
     * Whether the star is hidden: explosions then cost no energy, and their shockwaves stay live.
     *
     * @return whether the star should be suppressed.
     */
    public boolean isImmune() {
        return hidden;
    }

    /**
     * The maximum level, the energy an explosion costs when the star is not hidden.
     */
    public int getPenalty() {
        return maxLevel;
    }

    /**
     * The id of the title.
     */
    public int getId() {
        return id;
    }


}
