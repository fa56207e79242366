package com.security.antiviru.removal.clean.protection;

import android.view.View;

import com.email.Email;
import com.rating.dialog.view.AlertDialog;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

/**
 * Feedback button in the rating dialog. It sends an email to the address in R.string.email,
 * including device information.
 */
class FeedbackClickListener implements View.OnClickListener {

    final MainActivity activity;
    final AlertDialog ad;

    /**
     * Container is the main UI thread activity.
     *
     * @param activity the encapsulating activity
     */
    FeedbackClickListener(MainActivity activity, AlertDialog ad) {
        this.activity = activity;
        this.ad = ad;
    }

    /**
     * Action to perform on click.
     *
     * @param view the View that was clicked
     */
    @Override
    public void onClick(View view) {
        // send the email
        Email email = new Email(activity, activity.getResources().getString(R.string.email));
        email.includeDeviceInfo(true).setType(4).send(0);

        // record action so we don't bug again
        AppPrefs.setRatedApp(activity, true);

        // Sending feedback counts as rated, the same as the rate and share buttons, and the dialog
        // is hidden afterwards.
        ad.setVisible(false);
    }
}
