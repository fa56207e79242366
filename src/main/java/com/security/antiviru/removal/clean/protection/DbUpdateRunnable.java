package com.security.antiviru.removal.clean.protection;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

/**
 * Delayed result step. It reads the canUpdate value stored at click time and turns the same dialog
 * into either success or error.
 */
class DbUpdateRunnable implements Runnable {

    final DbUpdateConfirmListener parent;
    final SweetAlertDialog dialog;

    /**
     * Delayed database update result.
     *
     * @param parent the parent to the runnable
     * @param dialog the dialog box which needs updating
     */
    DbUpdateRunnable(DbUpdateConfirmListener parent, SweetAlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    /**
     * Show the result of the database update check.
     */
    @Override
    public void run() {
        // When canUpdate is true, the background download starts and success is shown at once,
        // before the download completes.
        if (this.parent.parent.activity.canUpdate) {
            DatabaseLoadTask databaseLoadTask = new DatabaseLoadTask(this.parent.parent.activity);
            // When the task finishes, DatabaseLoadTask refreshes the version label on the
            // activity.
            databaseLoadTask.execute();

            dialog.setTitleText(this.parent.parent.activity.getString(R.string.dbupdated))
                    .setContentText(this.parent.parent.activity.getString(R.string.dbupdate_positive))
                    .setConfirmText(this.parent.parent.activity.getString(R.string.ok))
                    .setConfirmClickListener(null)
                    .setConfirmClickListener(new DbUpdateSuccessListener(this))
                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        }
        else {
            // Any false result from checkForUpdate lands here and is reported as no connection.
            dialog.setTitleText(this.parent.parent.activity.getString(R.string.dbupdate_negative))
                    .setContentText(this.parent.parent.activity.getString(R.string.no_connection))
                    .setConfirmText(this.parent.parent.activity.getString(R.string.ok))
                    .setConfirmClickListener(null)
                    .setConfirmClickListener(new DbUpdateFailureListener(this))
                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
        }
    }
}
