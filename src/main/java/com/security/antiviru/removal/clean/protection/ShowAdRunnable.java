/*
 * Runs as the 3 s splash timer: it marks the ad as due and shows it at once if it has loaded.
 */
package com.security.antiviru.removal.clean.protection;

class ShowAdRunnable implements Runnable {
	final SplashScreenActivity activity;

	ShowAdRunnable(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		// Set even when the ad is not loaded, so SplashAdListener.onAdLoaded shows it as soon as
		// it arrives.
		activity.adDue = true;
		if (activity.interstitialAd.isLoaded()) {
			activity.interstitialAd.show();
		}
	}
}
