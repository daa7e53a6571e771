/*
 * Serializable value holding what one dialog entry shows; all four fields are final and are set
 * once by the constructor.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.KeyedArgs;

import java.io.Serializable;

/**
 * One queued entry of the dialog panel: its text, an optional sprite, an optional trail and
 * whether it is a buy dialog.
 */
class DialogEntry implements Serializable {
    final KeyedArgs text;
    final Sun sprite;
    final StrokeTrail trail;
    final boolean buy;

    /**
     * No argument is checked, so any null is stored as given.
     */
    DialogEntry( KeyedArgs text, Sun sprite, StrokeTrail trail, boolean buy ) {
        this.text = text;
        this.sprite = sprite;
        this.trail = trail;
        this.buy = buy;
    }
}
