/*
 * Orders AppsListItem entries for AppsAdapter.sortItems by the sort mode stored in the adapter's
 * AppPrefs, either by name or by size.
 */
package com.security.antiviru.removal.clean.protection.adapter;

import static com.security.antiviru.removal.clean.protection.prefs.AppPrefs.SHARED_PREFS_SORT_BY;
import static com.security.antiviru.removal.clean.protection.prefs.AppPrefs.SORTBY_NAME;
import static com.security.antiviru.removal.clean.protection.prefs.AppPrefs.SORTBY_SIZE;

import java.util.Comparator;

// Sort comparator
class ItemComparator implements Comparator<AppsListItem> {
    AppsAdapter adapter;

    ItemComparator(AppsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(AppsListItem lhs, AppsListItem rhs) {
        int result = 0;
        // Read on every comparison; a missing key yields 0, which equals SORTBY_NAME, so name
        // order is the default.
        int sortBy = adapter.prefs.getIntValue(SHARED_PREFS_SORT_BY);

        switch(sortBy) {
            case SORTBY_NAME:
                // Case-insensitive, so "apple" sorts before "Banana".
                result = lhs.getName().compareToIgnoreCase(rhs.getName());
                break;
            case SORTBY_SIZE:
                // Arguments are swapped to give descending size: items of 10 and 20 bytes come out
                // with 20 first.
                result = Long.compare(rhs.getSize(), lhs.getSize());
                break;
        }

        // Any other stored value leaves 0, so all items compare equal and the stable
        // Collections.sort keeps their order unchanged.
        return result;
    }
}
