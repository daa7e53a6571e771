/*
 * Click handler bound to one StarType that opens the difficulty statistics menu for that type's
 * index, shown through showPopup with false.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;

class DifficultyStatsAction implements ClickListener {
    private final SpaceGuruActivity activity;
    /**
     * Fixed for each instance, so every button that shows a different star type needs its own
     * action.
     */
    private final StarType starType;

    DifficultyStatsAction(SpaceGuruActivity activity, StarType starType) {
        this.activity = activity;
        this.starType = starType;
    }

    @Override
    public void onClick(Widget screen, RenderContext context) {
        // Uses the index of the star type fixed at construction. starType must not be null.
        activity.showPopup(MenuFactory.createDifficultyStatsMenu(context, activity, starType.getIndex()),
                false);
    }
}
