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
     * The factor on the cost of freezing a cell.
     */
    private float costFactor;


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

    private float speedFactor;

    private float healthFactor;

    /**
     * The colors of the star, RGB fraction (0..1)
     */
    private float[] color = new float[3];

    /**
     * How fast the stars in this level are traveling.
     */
    private float speed;

    /**
     * Whether explosions are free of energy cost.
     */
    private boolean immune;

    /**
     * The energy an explosion costs.
     */
    private int penalty;


    /**
     * Creates a star type to feed to the star
     *
     * @param name      The name
     * @param id        The title string id
     * @param index     The index
     * @param baseScale The base size
     * @param minScale  The size at full progress
     * @param glow        The glow
     * @param brightness  The brightness
     * @param speed       The speed
     * @param speedFactor The factor on the free-flight speed
     * @param healthFactor The factor on the health of enemies
     * @param red       The red color
     * @param green     The green color
     * @param blue      The blue color
     */

    public StarType(String name, int id, int index, float baseScale, float minScale, float glow, float brightness, float speed, float speedFactor, float healthFactor, float costFactor, float maxRate, boolean immune, int penalty, float red, float green, float blue) {
        this.name = name;
        this.id = id;
        this.index = index;
        this.baseSize = baseScale;
        this.minScale = minScale;
        this.costFactor = costFactor;
        this.maxRate = maxRate;
        this.glow = glow;
        this.brightness = brightness;
        this.immune = immune;
        this.penalty = penalty;

        this.speed = speed;
        this.speedFactor = speedFactor;
        this.healthFactor = healthFactor;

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
     * The factor on the cost of freezing a cell
     */
    public float getCostFactor() {
        return costFactor;
    }

    /**
     * The size at full progress
     */
    public float getMinScale() {
        return minScale;
    }

    /**
     * The factor on the free-flight speed of the cells
     */
    public float getSpeedFactor() {
        return speedFactor;
    }

    /**
     * The factor on the health of enemies
     */
    public float getHealthFactor() {
        return healthFactor;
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
     * Whether explosions cost no energy; their shockwaves then stay live.
     */
    public boolean isImmune() {
        return immune;
    }

    /**
     * The energy an explosion costs when the star is not immune.
     */
    public int getPenalty() {
        return penalty;
    }

    /**
     * The id of the title.
     */
    public int getId() {
        return id;
    }


}
