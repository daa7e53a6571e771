/*
 * Runnable that starts an ACTION_VIEW intent for the URI held in FULL_VERSION_PAGE, so the system
 * opens whichever app handles that URI.
 */
package com.dallerix.spaceguru;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens the full version's page in the store app.
 */
class OpenFullVersionPageTask implements Runnable {
    /** The full version is the same game under its own package, without the "lite". */
    static final String FULL_VERSION_PAGE = "market://details?id=com.dallerix.spaceguru";

    final SpaceGuruLite lite;

    OpenFullVersionPageTask(SpaceGuruLite lite) {
        this.lite = lite;
    }

    @Override
    public void run() {
        // The SpaceGuruLite instance serves as the Context that starts the activity.
        lite.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FULL_VERSION_PAGE)));
    }
}
