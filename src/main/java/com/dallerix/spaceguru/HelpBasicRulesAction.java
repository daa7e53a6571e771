/*
 * Click handler that logs the "help/basic" screen through trackScreen, then opens a popup text
 * page built from R.string.Help_BasicRules.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;
import com.dallerix.spacegurulite.R;

class HelpBasicRulesAction implements ClickListener {
    private final SpaceGuruActivity activity;

    HelpBasicRulesAction(SpaceGuruActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Widget screen, RenderContext context) {
        // Tracking runs before the page is built, so the screen is logged even if building the
        // page fails.
        activity.trackScreen("help/basic");
        activity.showPopup(MenuFactory.createTextPage(context, activity, R.string.Help_BasicRules), false);
    }
}
