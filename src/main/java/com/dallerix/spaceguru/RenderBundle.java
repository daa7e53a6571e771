package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.Widget;

/**
 * Plain field holder with no behaviour; fields stay null or 0 until assigned.
 */
class RenderBundle {
    RenderContext graphics;
    SpaceGuruActivity activity;
    Widget texture;
    float scale;
}
