/*
 * Click handler that records "help/strategy" through trackScreen and then opens a popup text page
 * built from R.string.Help_Strategy, passing false to showPopup.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;
import com.dallerix.spacegurulite.R;

class HelpStrategyAction implements ClickListener {
    private final SpaceGuruActivity activity;

    HelpStrategyAction(SpaceGuruActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Widget screen, RenderContext context) {
        activity.trackScreen("help/strategy");
        activity.showPopup(MenuFactory.createTextPage(context, activity, R.string.Help_Strategy), false);
    }
}
