/*
 * Click handler that asks MenuFactory for a credits menu, built against the click's render
 * context, and shows it through the activity's showPopup. The activity is fixed at construction
 * and is the only state it holds.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;

/**
 * Opens the credits pop-up.
 */
class CreditsAction implements ClickListener {

    private final SpaceGuruActivity activity;

    /**
     * Creates the action for associating with a widget.
     *
     * @param activity Window to affect
     */
    CreditsAction( SpaceGuruActivity activity ) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings ("MagicNumber")
    public void onClick( final Widget button, RenderContext context ) {
        // A new credits menu is built on each press; false is passed where the close call uses
        // true.
        activity.showPopup( MenuFactory.createCreditsMenu(
                context, activity ), false );
    }
}
