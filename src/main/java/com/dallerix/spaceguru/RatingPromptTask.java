/*
 * Runnable that wraps RatingDialog.showRatingPrompt so the call can be posted and run later with
 * the activity captured at construction.
 */
package com.dallerix.spaceguru;

import com.dallerix.spaceguru.utils.widget.RatingDialog;

/**
 * Shows the rating prompt for the given activity when run.
 */
class RatingPromptTask implements Runnable{
    final SpaceGuruActivity activity;
    RatingPromptTask(SpaceGuruActivity sgActivity) {
        activity = sgActivity;
    }

    @Override
    public void run() {
        RatingDialog.showRatingPrompt(activity);
    }
}
