// Stand-in for com.google.ads.AdView (the AdMob ads SDK), which no registry here serves. A plain
// Android view that can be added to a layout; it shows no ad and fetches nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        // The size and the unit id are dropped, so the view gets no banner size, unlike the SDK's
        // AdView.
        super(activity);
    }

    /**
     * Asks for an ad: nothing is fetched.
     */
    public void loadAd() {
    }

    /**
     * Destroys the view: it holds nothing to free.
     */
    public void destroy() {
    }

    /**
     * Whether an ad has arrived: never, since nothing is fetched.
     */
    public boolean isReady() {
        return false;
    }
}
