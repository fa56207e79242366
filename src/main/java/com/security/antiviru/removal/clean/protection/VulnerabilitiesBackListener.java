package com.security.antiviru.removal.clean.protection;

import android.view.View;

import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;

/**
 * Back button on the vulnerabilities screen. It records the click, then hands off to the
 * activity's normal back handling.
 */
class VulnerabilitiesBackListener implements View.OnClickListener {

    final VulnerabilitiesActivity activity;

    /**
     * Parent is the activity.
     *
     * @param activity the encapsulating activity
     */
    VulnerabilitiesBackListener(VulnerabilitiesActivity activity) {
        this.activity = activity;
    }

    /**
     * Run action listener for back action.
     *
     * @param view the View that was clicked
     */
    @Override
    public void onClick(View view) {
        // The click is tracked before onBackPressed runs.
        ActivityTracker.setInternalNavigation(true, activity);
        activity.onBackPressed();
    }
}
