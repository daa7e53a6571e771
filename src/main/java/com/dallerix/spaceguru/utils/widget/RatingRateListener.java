package com.dallerix.spaceguru.utils.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dallerix.spaceguru.utils.GLActivity;

/**
 * Runs when the rate option of the rating dialog is picked: it sets a flag so the dialog is not
 * shown again, reports the choice, then opens the store page.
 */
class RatingRateListener implements DialogInterface.OnClickListener {

    private final GLActivity activity;
    private final SharedPreferences preferences;

    RatingRateListener(GLActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A player who went to rate is not asked again, the same flag the never option sets.
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean("rate.notshow", true);
        // Reported before the flag is committed; commit writes the preference synchronously.
        this.activity.reportPerformance("rating", "rate", "", 0);
        edit.commit();
        // Opens the store page of this very package.
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + this.activity.getPackageName())));
    }
}
