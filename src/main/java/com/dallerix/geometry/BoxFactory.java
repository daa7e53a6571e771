package com.dallerix.geometry;

/**
 * Creates a box of the given size.
 */
public interface BoxFactory {
    /**
     * Builds a Box from the given width, thickness and texture scale.
     */
    public Box create(float width, float thickness, float texScale);
}
