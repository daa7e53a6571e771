/*
 * Shows a cancelable rating invitation dialog unless the boolean "rate.notshow" is set in the
 * private "rate" preferences. It returns true when that flag skips the dialog. It returns false
 * once the dialog is shown, without waiting for a choice. Every button and cancel listener
 * receives the context, and the Never and Rate listeners also get the preferences.
 */
package com.dallerix.spaceguru.utils.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.dallerix.spaceguru.utils.GLActivity;
import com.dallerix.spacegurulite.R;

public class RatingDialog {

   public static boolean showRatingPrompt(GLActivity context) {

      SharedPreferences prefs = context.getSharedPreferences("rate", Context.MODE_PRIVATE);
      if (prefs.getBoolean("rate.notshow", false)) { return true; }

      AlertDialog.Builder adb = new AlertDialog.Builder(context);
      adb.setTitle(R.string.RatingInvitation_Title);
      adb.setCancelable(true);

      adb.setNegativeButton(R.string.RatingInvitation_Never, 
            new RatingNeverListener(prefs, context));
      adb.setPositiveButton(R.string.RatingInvitation_Rate, 
            new RatingRateListener(context, prefs));
      adb.setNeutralButton(R.string.RatingInvitation_Later, 
            new RatingLaterListener(context));
      adb.setOnCancelListener(new RatingCancelListener(context));
      adb.setMessage(R.string.RatingInvitation_Text);
      adb.create().show();

      return false;
   }
}
