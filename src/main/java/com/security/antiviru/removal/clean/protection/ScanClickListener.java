package com.security.antiviru.removal.clean.protection;

import android.view.View;

class ScanClickListener implements View.OnClickListener {
    final ScanActivity activity;

    /**
     * Container is the scan activity
     *
     * @param activity the encapsulating activity
     */
    ScanClickListener(ScanActivity activity) {
        this.activity = activity;
    }

    /**
     * Action to perform on click.
     *
     * @param view the View that was clicked
     */
    @Override
    public void onClick(View view) {
        // The scanning flag blocks a second scan from starting while one is running.
        if (!this.activity.scanning)
            this.activity.startScan();
    }
}
