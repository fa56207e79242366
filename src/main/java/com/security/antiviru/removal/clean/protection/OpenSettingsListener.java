package com.security.antiviru.removal.clean.protection;

import android.content.Intent;
import android.view.View;

import com.security.antiviru.removal.clean.protection.metrics.ActivityTracker;

/**
 * Opens the settings screen from the main screen.
 */
class OpenSettingsListener implements View.OnClickListener {
    final MainActivity activity;

    /**
     * Container is the main UI thread activity.
     *
     * @param activity the encapsulating activity
     */
    OpenSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Action to perform on click.
     *
     * @param view the View that was clicked
     */
    @Override
    public void onClick(View view) {
        // This uses the same adPending guard as the other main screen buttons, so a quick second
        // tap cannot open settings twice.
        if (!this.activity.adPending) {
            this.activity.adPending = true;
            ActivityTracker.setInternalNavigation(true, this.activity);

            Intent intent = new Intent(activity, SettingsActivity.class);
            activity.startActivity(intent);
        }
    }
}
