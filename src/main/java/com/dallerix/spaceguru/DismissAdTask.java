/*
 * Runnable that holds only the SpaceGuruLite instance and does all its work through that
 * instance's removeAdView, promoButton and activeBanner.
 */
package com.dallerix.spaceguru;

import android.view.View;

/**
 * Takes the banner off the screen: drops the ad view and hides the promo button.
 */
class DismissAdTask implements Runnable {
    final SpaceGuruLite lite;

    DismissAdTask(SpaceGuruLite lite) {
        this.lite = lite;
    }

    @Override
    public void run() {
        lite.removeAdView();
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        lite.promoButton.setVisibility(View.INVISIBLE);
        // Cleared so the next layoutBanner shows a banner again.
        lite.activeBanner = null;
    }
}
