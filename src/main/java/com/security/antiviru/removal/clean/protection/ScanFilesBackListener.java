package com.security.antiviru.removal.clean.protection;

import android.content.Intent;
import android.view.View;

import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;

/**
 * Back button on the file scan screen. It returns to the main screen and closes this one.
 */
class ScanFilesBackListener implements View.OnClickListener {
    final ScanFilesActivity activity;

    /**
     * Container is the scan files activity
     *
     * @param activity the encapsulating activity
     */
    ScanFilesBackListener(ScanFilesActivity activity) {
        this.activity = activity;
    }

    /**
     * Action to perform on click.
     *
     * @param view the View that was clicked
     */
    @Override
    public void onClick(View view) {
        ActivityTracker.setInternalNavigation(true, this.activity);

        // This starts MainActivity explicitly and finishes this screen, rather than popping the
        // back stack.
        Intent intent = new Intent(this.activity, MainActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
