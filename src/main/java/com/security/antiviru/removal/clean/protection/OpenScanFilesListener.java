package com.security.antiviru.removal.clean.protection;

import android.content.Intent;
import android.view.View;

import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;

/**
 * Opens the file scan screen from the main screen.
 */
class OpenScanFilesListener implements View.OnClickListener {
    final MainActivity activity;

    /**
     * Container is the main UI thread activity.
     *
     * @param activity the encapsulating activity
     */
    OpenScanFilesListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Action to perform on click.
     *
     * @param view the View that was clicked
     */
    @Override
    public void onClick(View view) {
        // adPending guards against double starts. Once a tap sets it, later taps on this and the
        // other guarded buttons do nothing while it stays set.
        if (!this.activity.adPending) {
            this.activity.adPending = true;
            ActivityTracker.setInternalNavigation(true, this.activity);

            Intent intent = new Intent(activity, ScanFilesActivity.class);
            activity.startActivity(intent);
        }
    }
}
