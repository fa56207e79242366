package com.security.antiviru.removal.clean.protection;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

/**
 * Rate button handler. It opens the store listing, then marks the app as rated and hides the
 * prompt.
 */
class RateStoreListener implements SweetAlertDialog.OnSweetClickListener {

    final RateDialogListener parent;

    /**
     * Parent is the rate dialog listener.
     *
     * @param parent the encapsulating rate dialog listener
     */
    RateStoreListener(RateDialogListener parent) {
        this.parent = parent;
    }

    /**
     * Run action listener for the rate button.
     *
     * @param sDialog the sweet dialog box
     */
    @Override
    public void onClick(SweetAlertDialog sDialog) {
        // The market: scheme is resolved by whichever installed app handles it; with none, the
        // prompt still closes and is marked as answered.
        try {
            parent.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + parent.activity.getApplicationContext().getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        // close the dialog box
        sDialog.cancel();

        // set rated preference
        AppPrefs.setRatedApp(this.parent.context, true);

        // hide the layout
        this.parent.layout.setVisibility(View.GONE);
    }
}
