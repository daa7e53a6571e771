/*
 * Click handler that logs "help/qitext" with trackScreen and then shows a popup text page created
 * from R.string.Help_QiText, passing false to showPopup.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;
import com.dallerix.spacegurulite.R;

class HelpQiTextAction implements ClickListener {
    private final SpaceGuruActivity activity;

    HelpQiTextAction(SpaceGuruActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Widget screen, RenderContext context) {
        activity.trackScreen("help/qitext");
        activity.showPopup(MenuFactory.createTextPage(context, activity, R.string.Help_QiText), false);
    }
}
