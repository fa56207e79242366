package com.security.antiviru.removal.clean.protection;

import com.google.android.gms.ads.AdListener;
import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;

/**
 * Interstitial listener for the scan screen. Closing the ad is what moves the user on to the
 * results.
 */
class ScanActivityCloseListener extends AdListener {
    final ScanActivity activity;

    /**
     * Container is the scan activity
     *
     * @param activity the encapsulating activity
     */
    ScanActivityCloseListener(ScanActivity activity) {
        this.activity = activity;
    }

    /**
     * No action is needed when the ad has loaded.
     */
    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClosed() {
        ActivityTracker.onInterstitialClosed(this.activity);
        // Results open only after the ad closes, and the recorded cache size is passed to them.
        this.activity.openResults(this.activity.cacheSize);
    }

    @Override
    public void onAdLeftApplication() {
        ActivityTracker.onInterstitialLeftApp(this.activity);
    }
}
