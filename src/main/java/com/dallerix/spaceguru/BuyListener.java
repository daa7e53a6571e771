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
    public void onClick(Widget screen, RenderContext bounds) {
        bounds.getActivity().releaseWakeLock();
        ((SpaceGuruActivity)bounds.getActivity()).openFullVersionPage();
        owner.finished = true;


    }

    final DialogPanel owner;
}
