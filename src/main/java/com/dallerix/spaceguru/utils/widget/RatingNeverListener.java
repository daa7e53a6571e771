/*
 * On a dialog button click, sets the "rate.notshow" preference to true and reports a rating
 * "neverever" event to the activity.
 */
package com.dallerix.spaceguru.utils.widget;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dallerix.spaceguru.utils.GLActivity;

class RatingNeverListener implements DialogInterface.OnClickListener {

    private final SharedPreferences preferences;
    private final GLActivity activity;

    RatingNeverListener(SharedPreferences preferences, GLActivity activity) {
        this.preferences = preferences;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean("rate.notshow", true);
        this.activity.reportPerformance("rating", "neverever", "", 0);
        // commit writes the edit synchronously, so the flag is persisted only once this returns;
        // the event is reported before that happens.
        edit.commit();
    }
}
