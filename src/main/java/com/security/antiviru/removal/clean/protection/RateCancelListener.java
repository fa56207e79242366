package com.security.antiviru.removal.clean.protection;

import android.view.View;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

/**
 * "No thanks" handler. It closes the dialog and hides the prompt, but does not set the rated flag,
 * unlike the rate and share buttons.
 */
class RateCancelListener implements SweetAlertDialog.OnSweetClickListener {

    final RateDialogListener parent;

    /**
     * Parent is the rate dialog listener.
     *
     * @param parent the encapsulating rate dialog listener
     */
    RateCancelListener(RateDialogListener parent) {
        this.parent = parent;
    }

    /**
     * Run action listener for the cancel button.
     *
     * @param sDialog the sweet dialog box
     */
    @Override
    public void onClick(SweetAlertDialog sDialog) {
        sDialog.cancel();
        this.parent.layout.setVisibility(View.GONE);
    }
}
