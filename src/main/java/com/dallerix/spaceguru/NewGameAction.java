/*
 * Click handler that asks MenuFactory for the level selection menu, built against the click's
 * render context, and shows it through the activity's showPopup with false as the second argument.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;

/**
 * Opens the level selection pop-up.
 */
class NewGameAction implements ClickListener {

    private final SpaceGuruActivity activity;

    /**
     * Creates the action for associating with a widget.
     *
     * @param activity Window to affect.
     */
    NewGameAction( SpaceGuruActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( Widget button, RenderContext context ) {
        activity.showPopup( MenuFactory.createLevelSelectionMenu(
                context, activity ), false );
    }
}
