/*
 * Pairs one widget of a LevelDonePanel with the alpha it is currently faded to.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.widget.Widget;

class FadingElement {

    final LevelDonePanel parent;

    transient Widget widget;
    /**
     * Nothing here limits the range it can take.
     */
    float alpha;

    FadingElement(LevelDonePanel levelDonePanel, Widget widget) {
        // The parent is fixed, and every element starts fully transparent.
        parent = levelDonePanel;
        this.widget = widget;
        this.alpha = 0;
    }

}
