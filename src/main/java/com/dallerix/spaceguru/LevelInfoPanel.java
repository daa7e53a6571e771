/*
 * Mutable holder with public and package fields; code that uses it fills the fields in directly.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.widget.Widget;

import java.util.Vector;

/**
 * Plain holder of the level chooser's info panel: the panel, its title and subtitle labels, the
 * record and time labels of each difficulty, and the state of its fade.
 */
public class LevelInfoPanel {
    public Widget panel, titleLabel, subtitleLabel;
    public Vector recordLabels, timeLabels;
    FadeState fade;
    float fadeAmount;
    int shownIndex;

    /**
     * Only the two raw vectors are created here; the widgets and the fade stay null, and
     * fadeAmount and shownIndex stay 0, until they are set.
     */
    public LevelInfoPanel() {
        recordLabels = new Vector();
        timeLabels = new Vector();
    }
}
