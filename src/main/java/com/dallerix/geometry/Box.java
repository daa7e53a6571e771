package com.dallerix.geometry;

import com.dallerix.noise.Renderer;

/**
 * Holds one renderer for each of the six sides of a box.
 */
public class Box {
    /**
     * Each side starts null until a factory or caller assigns it.
     */
    public Renderer left;
    public Renderer right;
    public Renderer top;
    public Renderer bottom;
    public Renderer near;
    public Renderer far;
}
