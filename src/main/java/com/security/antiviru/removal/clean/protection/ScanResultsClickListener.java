/*
 * Back click handler on scan results. It flags the navigation as internal in ActivityTracker, so
 * the flag is already set when onBackPressed starts leaving the screen.
 */
package com.security.antiviru.removal.clean.protection;

import android.view.View;

import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;

class ScanResultsClickListener implements View.OnClickListener {
	final ScanResultsActivity activity;

	ScanResultsClickListener(ScanResultsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ActivityTracker.setInternalNavigation(true, activity);
		activity.onBackPressed();
	}
}
