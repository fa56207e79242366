/*
 * Confirm handler of the threat dialog: it asks the system to uninstall the named package with an
 * ACTION_DELETE intent, then dismisses the dialog. The activity stays open, unlike on cancel.
 */
package com.security.antiviru.removal.clean.protection;

import android.content.Intent;
import android.net.Uri;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

class UninstallClickListener implements SweetAlertDialog.OnSweetClickListener {
	final ThreatDialogActivity activity;
	final String pckName;

	UninstallClickListener(ThreatDialogActivity activity, String pckName) {
		this.activity = activity;
		this.pckName = pckName;
	}

	@Override
	public void onClick(SweetAlertDialog sDialog) {
		Intent intent = new Intent();
		  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  intent.setAction(Intent.ACTION_DELETE);
		  // For example, pckName com.example.app gives the URI package:com.example.app.
		  intent.setData(Uri.parse("package:" + pckName));
		  activity.startActivity(intent);
		  sDialog.cancel();
	}
}
