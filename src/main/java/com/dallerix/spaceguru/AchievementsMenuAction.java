/*
 * Click handler that asks MenuFactory for an achievements menu, built against the click's render
 * context, and shows it through the activity's showPopup with false as the second argument.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;

/**
 * Opens the achievements pop-up.
 */
class AchievementsMenuAction implements ClickListener {

    private final SpaceGuruActivity activity;

    /**
     * Creates the action for associating with a widget.
     *
     * @param activity Window to affect
     */
    AchievementsMenuAction( SpaceGuruActivity activity ) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings ("MagicNumber")
    public void onClick( final Widget button, RenderContext context ) {
        // A new menu is requested on every click rather than kept in a field.
        activity.showPopup( MenuFactory.createAchievementsMenu(
                context, activity ), false );
    }

}
