/*
 * Serializable base for nodes that keep a fixed target Star and act when fire is called with a
 * RenderContext.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;

import java.io.Serializable;

public abstract class DrawableNode implements Serializable {

    final Star target;

    public DrawableNode(Star target) {
        this.target = target;
    }

    public abstract void fire(RenderContext context);
}
