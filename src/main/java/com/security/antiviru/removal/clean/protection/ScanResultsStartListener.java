package com.security.antiviru.removal.clean.protection;

import android.view.View;

/**
 * Clean button on the results screen. It passes the activity's cacheSize to appScanner.startClean.
 */
class ScanResultsStartListener implements View.OnClickListener {
    final ScanResultsActivity activity;

    /**
     * Container is the scan results activity
     *
     * @param activity the encapsulating activity
     */
    ScanResultsStartListener(ScanResultsActivity activity) {
        this.activity = activity;
    }

    /**
     * Action to perform on click.
     *
     * @param view the View that was clicked
     */
    @Override
    public void onClick(View view) {
        // only clean if we aren't already cleaning
        if (!this.activity.cleaning)
            this.activity.appScanner.startClean(this.activity.cacheSize);
    }
}
