/*
 * Runnable that holds two RelativeLayout parameter sets and an ad chance until it runs, then hands
 * them, together with itself, to SpaceGuruLite.layoutBanner. Rules must be added through
 * addRuleToBoth before it runs, since run passes the parameter objects as they stand at that
 * moment.
 */
package com.dallerix.spaceguru;

import android.widget.RelativeLayout;

/**
* Places the ad banner and the promo button.
*/
class BannerPlacement implements Runnable {
    final SpaceGuruLite lite;
    RelativeLayout.LayoutParams adParams;
    RelativeLayout.LayoutParams buttonParams;
    /**
     * Passed unchanged to layoutBanner; this class never reads it.
     */
    float adChance;

    /**
     * The ad params wrap the ad's content. The button params size the promo button to w by h.
     */
    public BannerPlacement(SpaceGuruLite lite, int w, int h, float adChance) {
        this.lite = lite;
        adParams = SpaceGuruLite.getBannerLayoutParams();
        buttonParams = new RelativeLayout.LayoutParams(w, h);
        this.adChance = adChance;
    }

    /**
     * Applies the same layout rule to both so the ad and the button are placed alike.
     */
    public void addRuleToBoth(int rule){
        adParams.addRule(rule);
        buttonParams.addRule(rule);
    }

    @Override
    public void run() {
        // Passes itself as well, so layoutBanner also receives the placement object.
        lite.layoutBanner(adParams, buttonParams, this, adChance);
    }
}
