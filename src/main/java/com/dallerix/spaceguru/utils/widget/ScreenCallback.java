package com.dallerix.spaceguru.utils.widget;

import com.dallerix.spaceguru.utils.RenderContext;

public interface ScreenCallback {
    /**
     * Receives the widget concerned together with the current render context.
     */
    public void onScreenChanged(Widget w, RenderContext c);
}
