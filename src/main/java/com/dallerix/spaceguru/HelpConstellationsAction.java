/*
 * Click handler that logs "help/constellations" with trackScreen and then opens a popup text page
 * made from R.string.Help_Constellations, with showPopup's flag false.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;
import com.dallerix.spacegurulite.R;

class HelpConstellationsAction implements ClickListener {
    private final SpaceGuruActivity activity;

    HelpConstellationsAction(SpaceGuruActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Widget screen, RenderContext context) {
        activity.trackScreen("help/constellations");
        activity.showPopup(MenuFactory.createTextPage(context, activity, R.string.Help_Constellations),
                false);
    }
}
