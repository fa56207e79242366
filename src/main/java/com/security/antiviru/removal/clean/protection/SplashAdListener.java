/*
 * Interstitial listener for the splash screen. A closed ad or a failed load leads straight to the
 * main screen, and a load that finishes after ShowAdRunnable set adDue is shown immediately.
 */
package com.security.antiviru.removal.clean.protection;

import com.google.android.gms.ads.AdListener;
import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;

class SplashAdListener extends AdListener {
	final SplashScreenActivity activity;

	SplashAdListener(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		ActivityTracker.onInterstitialClosed(activity);
		activity.goToMain();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		activity.goToMain();
	}

	@Override
	public void onAdLeftApplication() {
		ActivityTracker.onInterstitialLeftApp(activity);
	}

	@Override
	public void onAdLoaded() {
		// Before the 3 s timer fires, adDue is false, so an early load waits for ShowAdRunnable to
		// show it.
		if (activity.adDue) activity.interstitialAd.show();
	}
}
