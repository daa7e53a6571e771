package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.widget.Widget;

import java.util.Vector;

/**
 * Plain holder of maps and raw Vectors of stars and planets, with no logic.
 */
public class ObjectGroup {
    public Widget normalMap, glowMap, tintMap;
    public Vector stars, planets;
    FadeState level;
    float radius;
    int count;

    public ObjectGroup() {
        stars = new Vector();
        planets = new Vector();
    }
}
