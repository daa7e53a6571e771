/*
 * Contract for objects that are updated with a render context and a time value.
 */
package com.dallerix.spaceguru.utils.widget;

import com.dallerix.spaceguru.utils.RenderContext;

public interface Updatable {

    public void update(RenderContext context, float time);
}
