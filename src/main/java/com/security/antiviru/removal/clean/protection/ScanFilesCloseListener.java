/*
 * Interstitial ad listener for ScanFilesActivity. When the ad closes, it records the close with
 * ActivityTracker and then shows the scan results. Leaving the app through the ad is also
 * recorded.
 */
package com.security.antiviru.removal.clean.protection;

import com.google.android.gms.ads.AdListener;
import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;

class ScanFilesCloseListener extends AdListener {
    final ScanFilesActivity activity;

    /**
     * Container is the scan files activity
     *
     * @param activity the encapsulating activity
     */
    ScanFilesCloseListener(ScanFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClosed() {
        ActivityTracker.onInterstitialClosed(this.activity);

        // The results appear only after the interstitial has closed.
        this.activity.showResults();
    }

    @Override
    public void onAdLeftApplication() {
        ActivityTracker.onInterstitialLeftApp(this.activity);
    }
}
