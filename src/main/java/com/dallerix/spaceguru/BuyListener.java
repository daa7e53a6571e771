/*
 * Click handler for the dialog panel's buy button: it releases the activity's wake lock, opens the
 * full version page, then marks the owning DialogPanel finished.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;

class BuyListener
        implements ClickListener
{
    BuyListener(DialogPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(Widget button, RenderContext context) {
        context.getActivity().releaseWakeLock();
        ((SpaceGuruActivity)context.getActivity()).openFullVersionPage();
        // This runs only after the page call returns, so if the cast to SpaceGuruActivity throws,
        // the panel is not marked finished.
        owner.finished = true;


    }

    final DialogPanel owner;
}
