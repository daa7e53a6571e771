/*
 * Click handler for the dialog panel's skip button: it empties the owner's pending queue, marks
 * the panel finished and releases the wake lock.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;

class SkipListener
        implements ClickListener
{
    @Override
    public void onClick(Widget screen, RenderContext context) {
        // Cleared before marking finished so no queued action runs after the restart.
        owner.pending.clear();
        owner.finished = true;

        // Released after finished is set, the reverse of DeclineListener's order.
        context.getActivity().releaseWakeLock();

    }

    SkipListener(DialogPanel owner) {
        this.owner = owner;
    }

    final DialogPanel owner;
}
