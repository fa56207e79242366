package com.security.antiviru.removal.clean.protection;

import android.content.Intent;
import android.view.View;

import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;

/**
 * Button on the results screen that opens the vulnerabilities screen.
 */
class ResultsToVulnerabilitiesButtonListener implements View.OnClickListener {
    final ScanResultsActivity activity;

    /**
     * Container is the scan results activity
     *
     * @param activity the encapsulating activity
     */
    ResultsToVulnerabilitiesButtonListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    /**
     * Action to perform on click.
     *
     * @param view the View that was clicked
     */
    @Override
    public void onClick(View view) {
        // There is no adPending guard here, so each tap tracks the click and starts a new
        // vulnerabilities screen.
        ActivityTracker.setInternalNavigation(true, this.activity);

        Intent intent = new Intent(this.activity, VulnerabilitiesActivity.class);
        this.activity.startActivity(intent);


    }
}
