/*
 * Runnable that, when run, asks the SpaceGuruLite instance's adView to load an ad; it holds no
 * other state.
 */
package com.dallerix.spaceguru;

/**
 * Asks the newly created ad view for an ad.
 */
class AdRequestTask implements Runnable {
    final SpaceGuruLite lite;

    AdRequestTask(SpaceGuruLite lite) {
        this.lite = lite;
    }

    @Override
    public void run() {
        lite.adView.loadAd();
    }
}
