package com.dallerix.spaceguru;

/**
 * Defaults are enabled and visible, angle π/2 and offset 0.
 */
public class ViewParams {
    public boolean enabled = true;
    public float angle = (float) (Math.PI / 2);
    public float offset = 0;
    public boolean visible = true;
}
