/*
 * Click handler that logs the "help/rewardpoints" screen first, then shows a popup text page built
 * from R.string.Help_RewardPoints with showPopup's second argument false.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;
import com.dallerix.spacegurulite.R;

class HelpRewardPointsAction implements ClickListener {
    private final SpaceGuruActivity activity;

    HelpRewardPointsAction(SpaceGuruActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Widget screen, RenderContext context) {
        activity.trackScreen("help/rewardpoints");
        activity.showPopup(MenuFactory.createTextPage(context, activity, R.string.Help_RewardPoints), false);
    }


}
