package com.security.antiviru.removal.clean.protection;

import android.view.View;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

import com.security.antiviru.removal.clean.protection.blacklist.LocalDataStore;

/**
 * Database update button. The check for an update runs immediately on click, and a dialog follows
 * whose confirm step reveals the stored result.
 */
class DbUpdateClickListener implements View.OnClickListener {
    final MainActivity activity;

    /**
     * Container is the main UI thread activity.
     *
     * @param activity the encapsulating activity
     */
    DbUpdateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Action to perform on click.
     *
     * @param view the View that was clicked
     */
    @Override
    public void onClick(View view) {
        // set update state and check for an update
        this.activity.dbUpdateState = 1;
        // A new LocalDataStore is created on every click and stored on the activity.
        this.activity.dataHelper = new LocalDataStore(activity.getApplicationContext());
        // The result is stored on the activity before the dialog appears. DbUpdateRunnable later
        // reads this stored value rather than checking again.
        this.activity.canUpdate = this.activity.dataHelper.checkForUpdate();

        // show the dialog
        SweetAlertDialog sweet = new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        sweet.setTitleText(activity.getString(R.string.dbupdate_title));
        sweet.setContentText(this.activity.getString(R.string.dbupdate_click_to_check));
        sweet.setCustomImage(R.drawable.db_update);
        sweet.setConfirmText(this.activity.getString(R.string.dbupdate_check));
        sweet.setConfirmClickListener(new DbUpdateConfirmListener(this));
        sweet.show();
    }
}
