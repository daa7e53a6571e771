package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.TextBlueprint;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;

/**
 * Plain bundle of renderer, parent widget, font, touch listener, colours and rectangle, with no
 * behaviour.
 */
class DrawState {
    RenderContext renderer;
    Widget parent;
    TextBlueprint font;
    ClickListener listener;
    float[] colors;
    float posX, posY, width, height;
}
