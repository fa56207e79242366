/*
 * Reports to ActivityTracker when a click on ScanActivity's banner ad leaves the app; other ad
 * events keep AdListener's empty defaults.
 */
package com.security.antiviru.removal.clean.protection;

import com.google.android.gms.ads.AdListener;
import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;

class ScanActivityAdListener extends AdListener {
    final ScanActivity activity;

    /**
     * Container is the scan activity
     *
     * @param activity the encapsulating activity
     */
    ScanActivityAdListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLeftApplication() {
        ActivityTracker.onBannerLeftApp(this.activity);
    }
}
