/*
 * Handles a click by marking the owning DialogPanel finished, then releasing the activity's wake
 * lock through the click's render context.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;

class ConfirmListener
        implements ClickListener
{
    ConfirmListener(DialogPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(Widget screen, RenderContext context) {
        owner.finished = true;
        context.getActivity().releaseWakeLock();
    }

    /**
     * Set once in the constructor; onClick writes its finished field directly.
     */
    final DialogPanel owner;
}
