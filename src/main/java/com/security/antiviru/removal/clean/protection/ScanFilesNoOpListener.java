package com.security.antiviru.removal.clean.protection;

import android.view.View;

/**
 * Does nothing on click. A view given this listener still becomes clickable, so taps end there.
 */
class ScanFilesNoOpListener implements View.OnClickListener {
    final ScanFilesActivity activity;

    /**
     * Container is the scan files activity
     *
     * @param activity the encapsulating activity
     */
    ScanFilesNoOpListener(ScanFilesActivity activity) {
        this.activity = activity;
    }

    /**
     * Action to perform on click.
     *
     * @param view the View that was clicked
     */
    @Override
    public void onClick(View view) {
    }
}
