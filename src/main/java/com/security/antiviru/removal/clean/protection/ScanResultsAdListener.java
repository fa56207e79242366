/*
 * Banner ad listener for the scan results screen. The only event it handles is the user leaving
 * the app through the banner, which ActivityTracker records.
 */
package com.security.antiviru.removal.clean.protection;

import com.google.android.gms.ads.AdListener;
import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;

class ScanResultsAdListener extends AdListener {
	final ScanResultsActivity activity;

	ScanResultsAdListener(ScanResultsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdLeftApplication() {
		ActivityTracker.onBannerLeftApp(activity);
	}
}
