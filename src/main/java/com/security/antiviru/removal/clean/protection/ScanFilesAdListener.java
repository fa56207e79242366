package com.security.antiviru.removal.clean.protection;

import com.google.android.gms.ads.AdListener;
import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;

/**
 * Banner ad listener for the file scan screen. Only a click that leaves the app is tracked.
 */
class ScanFilesAdListener extends AdListener {
    final ScanFilesActivity activity;

    /**
     * Container is the scan files activity
     *
     * @param activity the encapsulating activity
     */
    ScanFilesAdListener(ScanFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLeftApplication() {
        ActivityTracker.onBannerLeftApp(this.activity);
    }
}
