/*
 * Activity without a title bar that only shows a warning dialog naming the package passed in
 * EXTRA_PCK_NAME. The dialog's confirm button opens the system uninstall screen for that package.
 * Its cancel button closes the dialog and finishes the activity.
 */
package com.security.antiviru.removal.clean.protection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

public class ThreatDialogActivity extends Activity {

	private void showThreatDialog(String pckName) {
		 new SweetAlertDialog(ThreatDialogActivity.this, SweetAlertDialog.WARNING_TYPE)
         .setTitleText(getString(R.string.threat))
         .setContentText(pckName)
         .setConfirmText(getString(R.string.uninstall))
         .setCancelText(getString(R.string.ignore))
         .showCancelButton(true)
         .setConfirmClickListener(new UninstallClickListener(ThreatDialogActivity.this, pckName))
         .setCancelClickListener(new CancelClickListener(ThreatDialogActivity.this))
         .show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Must come before any content is set, since window features cannot be requested once
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
    	// The launching intent must carry extras; getExtras returns null when it has none.
    	Bundle extras = intent.getExtras();
	    String pckName = extras.getString("EXTRA_PCK_NAME");
	    showThreatDialog(pckName);
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
