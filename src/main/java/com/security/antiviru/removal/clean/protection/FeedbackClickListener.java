package com.security.antiviru.removal.clean.protection;

import android.view.View;

import com.email.Email;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

/**
 * Star item of the floating menu. It opens the rate prompt, whose low ratings send an email to
 * the address in R.string.email, including device information.
 */
class FeedbackClickListener implements View.OnClickListener {

    final MainActivity activity;
    final FloatingActionMenu menu;

    /**
     * Container is the main UI thread activity.
     *
     * @param activity the encapsulating activity
     */
    FeedbackClickListener(MainActivity activity, FloatingActionMenu menu) {
        this.activity = activity;
        this.menu = menu;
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

        // Sending feedback counts as rated, the same as the rate and share buttons, and the menu
        // is closed afterwards.
        menu.close(false);
    }
}
