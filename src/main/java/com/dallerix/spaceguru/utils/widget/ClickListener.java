/*
 * The single method gets the widget and the render context at click time, so implementations can
 * act on the scene without storing either.
 */
package com.dallerix.spaceguru.utils.widget;

import com.dallerix.spaceguru.utils.RenderContext;

public interface ClickListener {
    /**
     * Receives the clicked widget together with the current render context.
     */
    public void onClick(Widget w, RenderContext c);
}
