package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ScreenCallback;
import com.dallerix.spaceguru.utils.widget.Widget;

/**
 * Resets the menu timeout and closes the current pop-up.
 */
class ResetAction implements ScreenCallback {

    private final SpaceGuruActivity activity;

    /**
     * Creates the action for associating with a widget.
     *
     * @param activity Window to affect.
     */
    ResetAction( SpaceGuruActivity activity ) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings ("MagicNumber")
    public void onScreenChanged( final Widget button, RenderContext context ) {
        // The menu timeout is reset to 0 before the pop-up closes; null with true is the close call.
        activity.setMenuTimeout( 0 );
        activity.showPopup( null, true );
    }
}
