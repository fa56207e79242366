/*
 * Receives the manager's task callbacks on the UI thread: scan count, progress and completed list,
 * then the start of cleaning and the freed amount.
 */
package com.security.antiviru.removal.clean.protection.helper;

import com.security.antiviru.removal.clean.protection.adapter.AppsListItem;

import java.util.ArrayList;

public interface CleanListener {
    void onCleanStart();
    void onAppCountKnown(int count);
    void onAppProgress(int scannedCount, int totalCount, String lastPackage,
                       long totalCacheSize, int threatCount);
    void showResult(long cleanedSize);
    void onScanComplete(ArrayList<AppsListItem> apps, long totalCacheSize, int threatCount);

}
