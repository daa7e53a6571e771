package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.TextBlueprint;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;

/**
 * Plain bundle of renderer, widget, text, callback, matrix and rectangle, with no behaviour.
 */
class DrawState {
    RenderContext renderer;
    Widget mesh;
    TextBlueprint sprite;
    ClickListener effect;
    float[] matrix;
    float posX, posY, width, height;
}
