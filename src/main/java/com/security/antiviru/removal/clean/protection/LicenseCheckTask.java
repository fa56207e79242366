/*
 * Background task started by the splash screen. Its result arrives on the main thread, where
 * handleResult schedules the 3 s interstitial timer and the 8 s fallback timer.
 */
package com.security.antiviru.removal.clean.protection;

import android.os.AsyncTask;

class LicenseCheckTask extends AsyncTask<String, Integer, Boolean> {
	final SplashScreenActivity activity;

	LicenseCheckTask(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return checkLicense(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

	protected Boolean checkLicense(String... params) {
		return true;
	}

	protected void handleResult(Boolean license) {
		if (!Boolean.valueOf(false)) {
			activity.scheduleInterstitial();
			activity.scheduleFallback();
		}
	}
}
