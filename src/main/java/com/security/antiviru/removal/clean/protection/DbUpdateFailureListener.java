package com.security.antiviru.removal.clean.protection;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

/**
 * OK button after a failed check. It behaves the same as the success button: close the dialog,
 * then show a loaded interstitial.
 */
class DbUpdateFailureListener implements SweetAlertDialog.OnSweetClickListener {

    final DbUpdateRunnable parent;

    /**
     * Parent is the database update runnable.
     *
     * @param parent the parent runnable
     */
    DbUpdateFailureListener(DbUpdateRunnable parent) {
        this.parent = parent;
    }

    /**
     * Run action listener for the database update result dialog.
     *
     * @param sDialog the sweet dialog box
     */
    @Override
    public void onClick(SweetAlertDialog sDialog) {
        // close the dialog
        sDialog.dismiss();

        // If no ad is ready, the dialog simply closes.
        if (this.parent.parent.parent.activity.interstitialAd.isLoaded())
            this.parent.parent.parent.activity.interstitialAd.show();
    }
}
