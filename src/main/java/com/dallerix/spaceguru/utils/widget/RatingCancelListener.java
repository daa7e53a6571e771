/*
 * Reports a rating "later" performance event to the activity when its dialog is cancelled, sending
 * the same arguments as RatingLaterListener sends on its button click.
 */
package com.dallerix.spaceguru.utils.widget;

import android.content.DialogInterface;

import com.dallerix.spaceguru.utils.GLActivity;

class RatingCancelListener implements DialogInterface.OnCancelListener {

    private final GLActivity activity;

    RatingCancelListener(GLActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.reportPerformance("rating", "later", "", 0);

    }
}
