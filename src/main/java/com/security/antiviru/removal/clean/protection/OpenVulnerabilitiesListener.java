package com.security.antiviru.removal.clean.protection;

import android.content.Intent;
import android.view.View;

import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;

/**
 * Opens the vulnerabilities screen from the main screen.
 */
class OpenVulnerabilitiesListener implements View.OnClickListener {
    final MainActivity activity;

    /**
     * Container is the main UI thread activity.
     *
     * @param activity the encapsulating activity
     */
    OpenVulnerabilitiesListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Action to perform on click.
     *
     * @param view the View that was clicked
     */
    @Override
    public void onClick(View view) {
        // This shares the adPending guard with the scan, file scan and settings buttons. The flag
        // is set before starting, so a second tap is ignored.
        if (!this.activity.adPending) {
            this.activity.adPending = true;
            ActivityTracker.setInternalNavigation(true, this.activity);

            Intent intent = new Intent(activity, VulnerabilitiesActivity.class);
            activity.startActivity(intent);
        }
    }
}
