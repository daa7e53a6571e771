// Stand-in for com.google.ads.AdView (the AdMob ads SDK), which no registry here serves. A plain
// Android view that can be added to a layout; it shows no ad and fetches nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    private final AdSize adSize;
    private final String adUnitId;
    private int requests;
    private boolean destroyed;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        this.adSize = adSize;
        this.adUnitId = adUnitId;
    }

    /**
     * Asks for an ad. The request is only counted; nothing is fetched.
     */
    public void loadAd() {
        requests++;
    }

    /**
     * Destroys the view.
     */
    public void a() {
        destroyed = true;
    }

    /**
     * Whether an ad has arrived: never, since nothing is fetched.
     */
    public boolean b() {
        return false;
    }
}
