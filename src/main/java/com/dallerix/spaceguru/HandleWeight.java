package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.widget.Widget;

class HandleWeight {

    final LevelDonePanel parent;

    transient Widget handle;
    float weight;

    HandleWeight(LevelDonePanel levelDonePanel, Widget widget) {
        // The parent is fixed, and every handle starts with weight zero.
        parent = levelDonePanel;
        this.handle = widget;
        this.weight = 0;
    }

}
