/*
 * Reports a rating "later" performance event through the activity when a button on its dialog is
 * clicked; which button it was is ignored.
 */
package com.dallerix.spaceguru.utils.widget;

import android.content.DialogInterface;

import com.dallerix.spaceguru.utils.GLActivity;

class RatingLaterListener implements DialogInterface.OnClickListener {

    private final GLActivity activity;

    RatingLaterListener(GLActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.reportPerformance("rating", "later", "", 0);
    }

}
