/*
 * Interstitial callbacks for MainActivity. Close and leave-application events are forwarded to
 * ActivityTracker for metrics, and onAdLoaded does nothing.
 */
package com.security.antiviru.removal.clean.protection;

import com.google.android.gms.ads.AdListener;
import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;

class MainAdListener extends AdListener {
	final MainActivity activity;

	MainAdListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		ActivityTracker.onInterstitialClosed(activity);
	}

	@Override
	public void onAdLeftApplication() {
		ActivityTracker.onInterstitialLeftApp(activity);
	}

	@Override
	public void onAdLoaded() {
	}
}
