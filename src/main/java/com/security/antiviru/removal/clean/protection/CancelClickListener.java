/*
 * Cancel handler of the threat dialog: it closes the dialog, then finishes the hosting
 * ThreatDialogActivity, so nothing is left on screen.
 */
package com.security.antiviru.removal.clean.protection;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

class CancelClickListener implements SweetAlertDialog.OnSweetClickListener {
	final ThreatDialogActivity activity;

	CancelClickListener(ThreatDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(SweetAlertDialog sDialog) {
		sDialog.cancel();
		activity.finish();
	}
}
