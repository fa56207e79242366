package com.security.antiviru.removal.clean.protection;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

/**
 * OK button after a successful check. It closes the dialog and shows the interstitial only if one
 * is already loaded.
 */
class DbUpdateSuccessListener implements SweetAlertDialog.OnSweetClickListener {

    final DbUpdateRunnable parent;

    /**
     * Parent is the database update runnable.
     *
     * @param parent the parent runnable
     */
    DbUpdateSuccessListener(DbUpdateRunnable parent) {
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

        // If no ad is ready, the dialog simply closes and nothing else happens.
        if (this.parent.parent.parent.activity.interstitialAd.isLoaded())
            this.parent.parent.parent.activity.interstitialAd.show();
    }
}
