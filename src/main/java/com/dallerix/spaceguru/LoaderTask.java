package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.widget.RatingDialog;

/**
 * Shows the rating prompt for the given activity when run.
 */
class LoaderTask implements Runnable{
    final SpaceGuruActivity activity;
    LoaderTask(SpaceGuruActivity sgActivity) {
        activity = sgActivity;
    }

    @Override
    public void run() {
        RatingDialog.showRatingPrompt(activity);
    }
}
