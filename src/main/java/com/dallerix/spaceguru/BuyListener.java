package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.RenderContext;
import com.dallerix.spaceguru.utils.widget.ClickListener;
import com.dallerix.spaceguru.utils.widget.Widget;

class BuyListener
        implements ClickListener
{
    BuyListener(DialogPanel owner) {
        this.owner = owner;// set owner
    }

    @Override
    public void onClick(Widget screen, RenderContext bounds) {
        // The wake lock is released and the menu opened before the dialog is marked finished.
        bounds.getActivity().releaseWakeLock();// unlock the screen.
        SpaceGuruActivity ma = (SpaceGuruActivity)bounds.getActivity();
        ma.openFullVersionPage();
        owner.finished = true;// done with the dialog.


    }

    final DialogPanel owner;
}
