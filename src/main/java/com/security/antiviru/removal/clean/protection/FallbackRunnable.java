/*
 * Runs as the 8 s splash timer: if the interstitial still has not loaded, it leaves the splash for
 * the main screen.
 */
package com.security.antiviru.removal.clean.protection;

class FallbackRunnable implements Runnable {
	final SplashScreenActivity activity;

	FallbackRunnable(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.interstitialAd.isLoaded()) activity.goToMain();
	}
}
