/*
 * Refreshes the scan results background whenever the adapter's data changes. Once the list is
 * empty, the status becomes STATUS_OK and the background is refreshed again to show it.
 */
package com.security.antiviru.removal.clean.protection;

import android.database.DataSetObserver;

class ScanResultsObserver extends DataSetObserver {
	final ScanResultsActivity activity;


	ScanResultsObserver(ScanResultsActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onChanged() {
		super.onChanged();
		activity.updateBackground();
		if (activity.adapter.getCount() == 0) {
			activity.statusStore.setStatus("STATUS_OK");
			activity.updateBackground();
		}
	}
}
