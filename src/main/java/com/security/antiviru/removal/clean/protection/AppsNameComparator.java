/*
 * Orders AppsListItem entries alphabetically by package name, ignoring case. The untyped compare
 * casts both arguments and delegates to compareByName, so any other element type throws
 * ClassCastException.
 */
package com.security.antiviru.removal.clean.protection;

import com.security.antiviru.removal.clean.protection.adapter.AppsListItem;

import java.util.Comparator;

class AppsNameComparator implements Comparator {
	final ScanResultsActivity activity;

	AppsNameComparator(ScanResultsActivity activity) {
		this.activity = activity;
	}

	public int compareByName(AppsListItem aItem, AppsListItem bItem) {
		String aName = aItem.getPackageName();
		String bName = bItem.getPackageName();
		// A null package name on the left side throws here.
		return aName.compareToIgnoreCase(bName);
	}

	@Override
	public int compare(Object a, Object b) {
		return compareByName((AppsListItem) a, (AppsListItem) b);
	}
}
