package com.security.antiviru.removal.clean.protection;

import android.os.Handler;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

/**
 * Check button handler. It switches the dialog to a loading state and posts the result step after
 * MainActivity.dbUpdateDelayMs.
 */
class DbUpdateConfirmListener implements SweetAlertDialog.OnSweetClickListener {

    final DbUpdateClickListener parent;

    /**
     * Parent is the database update click listener.
     *
     * @param parent the parent listener
     */
    DbUpdateConfirmListener(DbUpdateClickListener parent) {
        this.parent = parent;
    }

    /**
     * Run action listener for the database update dialog.
     *
     * @param sDialog the sweet dialog box
     */
    @Override
    public void onClick(SweetAlertDialog sDialog) {
        // The loading image and blank content show while the delay runs, although the result was
        // already computed on click.
        sDialog.setCustomImage(R.drawable.loading_animation)
                .setContentText("")
                .setConfirmText("Loading...")
                .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);

        // run the code in a handler
        new Handler().postDelayed(new DbUpdateRunnable(this, sDialog), MainActivity.dbUpdateDelayMs);
    }
}
