package com.security.antiviru.removal.clean.protection;

import android.net.Uri;
import android.view.View;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

/**
 * Share button handler. It posts the store page link through the Facebook share dialog and then
 * records the app as rated.
 */
class RateShareListener implements SweetAlertDialog.OnSweetClickListener {

    final RateDialogListener parent;

    /**
     * Parent is the rate dialog listener.
     *
     * @param parent the encapsulating rate dialog listener
     */
    RateShareListener(RateDialogListener parent) {
        this.parent = parent;
    }

    /**
     * Run action listener for the share button.
     *
     * @param sDialog the sweet dialog box
     */
    @Override
    public void onClick(SweetAlertDialog sDialog) {

        // The link is built from the running package name, so it always matches the installed
        // application id.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + parent.activity.getApplicationContext().getPackageName()))
                .build();

        // share app link
        ShareDialog.show(parent.activity, content);

        // close the dialog box
        sDialog.cancel();

        // set rated preference
        AppPrefs.setRatedApp(this.parent.context, true);

        // hide the layout
        this.parent.layout.setVisibility(View.GONE);
    }
}
