package com.dallerix.spaceguru;

import android.widget.RelativeLayout;

/**
* Handles resizing the banner.
*/
class ResizeTask implements Runnable {
    final SpaceGuruLite lite;
    RelativeLayout.LayoutParams startParams;
    RelativeLayout.LayoutParams endParams;
    float delay;

    /**
     * The start params are the banner's current layout params. The end params size it to w by h.
     */
    public ResizeTask(SpaceGuruLite lite, int w, int h, float delay) {
        this.lite = lite;
        startParams = SpaceGuruLite.getBannerLayoutParams();
        endParams = new RelativeLayout.LayoutParams(w, h);
        this.delay = delay;
    }

    /**
     * Applies the same layout rule to both ends so the start and end positions are built alike.
     */
    public void addRuleToBoth(int rule){
        startParams.addRule(rule);
        endParams.addRule(rule);
    }

    @Override
    public void run() {
        lite.layoutBanner(startParams, endParams, this, delay);
    }
}
