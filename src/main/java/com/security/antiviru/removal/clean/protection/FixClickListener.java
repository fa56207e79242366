/*
 * Click handler for one vulnerability card's fix button. It shows that card's success dialog,
 * records the title as fixed in AppPrefs, then refreshes the empty-state view.
 */
package com.security.antiviru.removal.clean.protection;

import android.content.Context;
import android.view.View;

import com.security.antiviru.removal.clean.protection.blacklist.Vulnerability;
import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;

class FixClickListener implements View.OnClickListener {
	final VulnerabilitiesActivity activity;
	final int layoutId;
	final Context context;
	final Vulnerability vulnerability;

	FixClickListener(VulnerabilitiesActivity activity, int layoutId, Context context, Vulnerability vulnerability) {
		this.activity = activity;
		this.layoutId = layoutId;
		this.context = context;
		this.vulnerability = vulnerability;
	}

	@Override
	public void onClick(View v) {
		activity.showFixSuccess(layoutId);
		// Must come before updateNoVulnerabilitiesView, which counts fixed titles from AppPrefs;
		// in the other order, fixing the last entry would not reveal the empty-state layout.
		AppPrefs.addVulnerability(context, vulnerability.getTitle());
		activity.updateNoVulnerabilitiesView();
	}
}
