/*
 * Click handler whose two steps run in a fixed order: the reward timer is set to zero first, then
 * showPopup(null, true) runs, the same close call PlayButtonListener makes.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;

/**
 * Resets the reward label's timer and closes the current pop-up.
 */
class ResumeAction implements ClickListener {

    private final SpaceGuruActivity activity;

    /**
     * Creates the action for associating with a widget.
     *
     * @param activity Window to affect.
     */
    ResumeAction( SpaceGuruActivity activity ) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings ("MagicNumber")
    public void onClick( final Widget button, RenderContext context ) {
        activity.setRewardTimer( 0 );
        activity.showPopup( null, true );
    }
}
