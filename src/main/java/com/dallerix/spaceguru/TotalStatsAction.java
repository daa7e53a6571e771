/*
 * Click handler that opens the statistics menu from MenuFactory.createDifficultyStatsMenu without
 * being bound to any StarType; it holds only the activity.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;

class TotalStatsAction implements ClickListener {
    private final SpaceGuruActivity activity;

    TotalStatsAction(SpaceGuruActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Widget screen, RenderContext context) {
        // Passes -1 where DifficultyStatsAction passes a star type index.
        activity.showPopup(MenuFactory.createDifficultyStatsMenu(context, activity, -1), false);
    }
}
