package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ScreenCallback;
import com.dallerix.spaceguru.utils.widget.Widget;

class DefaultMenuAction implements ScreenCallback {
    private final SpaceGuruActivity activity;

    DefaultMenuAction(SpaceGuruActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScreenChanged(Widget screen, RenderContext context) {
        // Passes -1 where MenuItemAction passes a star type index.
        activity.showPopup(MenuFactory.createDifficultyStatsMenu(context, activity, -1), false);
    }
}
