package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.Widget;

/**
 * Plain field holder with no behaviour; fields stay null or 0 until assigned. offsetY is the
 * running y offset at which the next entry of the menu is placed.
 */
class RenderBundle {
    RenderContext graphics;
    SpaceGuruActivity activity;
    Widget menu;
    float offsetY;
}
