package com.security.antiviru.removal.clean.protection;

import android.content.Intent;
import android.view.View;

import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;

/**
 * Opens the vulnerabilities screen from the results screen.
 */
class ResultsToVulnerabilitiesListener implements View.OnClickListener {
    final ScanResultsActivity activity;

    /**
     * Container is the scan results activity
     *
     * @param activity the encapsulating activity
     */
    ResultsToVulnerabilitiesListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    /**
     * Action to perform on click.
     *
     * @param view the View that was clicked
     */
    @Override
    public void onClick(View view) {
        // Unlike the main screen buttons, this has no adPending guard, so every tap starts the
        // screen again.
        ActivityTracker.setInternalNavigation(true, this.activity);

        Intent intent = new Intent(this.activity, VulnerabilitiesActivity.class);
        this.activity.startActivity(intent);
    }
}
