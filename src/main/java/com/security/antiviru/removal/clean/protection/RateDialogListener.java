/*
 * Handles the confirm click on a dialog from VulnerabilitiesActivity. If the app is not yet marked
 * as rated, it turns the same dialog into a rate prompt with rate, share and no-thanks buttons.
 * Otherwise it cancels the dialog and hides the layout. The button listeners read activity,
 * context and layout back from this object.
 */
package com.security.antiviru.removal.clean.protection;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

class RateDialogListener implements SweetAlertDialog.OnSweetClickListener {

    final VulnerabilitiesActivity activity;
    final Context context;
    final LinearLayout layout;

    /**
     * Parent is the activity.
     *
     * @param activity the encapsulating activity
     */
    RateDialogListener(VulnerabilitiesActivity activity, Context context, LinearLayout layout) {
        this.activity = activity;
        this.context = context;
        this.layout = layout;
    }

    /**
     * Run action listener for the rate us dialog.
     *
     * @param sDialog the sweet dialog box
     */
    @Override
    public void onClick(SweetAlertDialog sDialog) {
        // The rated flag is set by the rate, share and feedback actions, so after any of them this
        // prompt is skipped.
        if (!AppPrefs.isRatedApp(context)) {
            sDialog.setTitleText(context.getString(R.string.rate_us))
                    .setContentText(context.getString(R.string.rate_us_message))
                    .setConfirmText(context.getString(R.string.rate))
                    .setConfirmClickListener(new RateStoreListener(this))
                    .setNeutralText(context.getString(R.string.share))
                    .showNeutralButton(true)
                    .setNeutralClickListener(new RateShareListener(this))
                    .setCancelText(context.getString(R.string.no_thanks))
                    .showCancelButton(true)
                    .setCancelClickListener(new RateCancelListener(this))
                    .changeAlertType(SweetAlertDialog.NORMAL_TYPE);
        }
        else {
            // Hiding the layout here matches what the cancel, rate and share listeners do after
            // closing the dialog.
            sDialog.cancel();
            this.layout.setVisibility(View.GONE);
        }
    }
}
