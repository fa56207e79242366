/*
 * Binder callback for one app's size stats during ScanAppsTask. It adds the cache size to the
 * manager's total, counts the app if BlacklistAppChecker flags it, publishes the new scanned count
 * and adds an AppsListItem when the call succeeded. Binder callbacks can arrive on separate
 * threads, so the updates run under the results lock, and the latch is counted down last.
 */
package com.security.antiviru.removal.clean.protection.helper;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.security.antiviru.removal.clean.protection.adapter.AppsListItem;
import com.security.antiviru.removal.clean.protection.blacklist.BlacklistAppChecker;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

class StatsObserver extends IPackageStatsObserver.Stub {
    final ScanAppsTask task;
    final ArrayList results;
    final CountDownLatch latch;

    StatsObserver(ScanAppsTask task, ArrayList results, CountDownLatch latch) {
        this.task = task;
        this.results = results;
        this.latch = latch;
    }

    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
        synchronized (results) {
            // These updates also run for failed calls. Only the list add below checks succeeded.
            task.manager.lastPackage = stats.packageName;
            task.manager.totalSize += stats.cacheSize;
            boolean isBlacklisted =
                    BlacklistAppChecker.isBlacklisted(task.manager.appContext, task.manager.lastPackage);
            if (isBlacklisted) {
                task.manager.threatCount++;
            }
            task.postProgress(++task.scannedCount);
            String versionName = "";
            boolean isSystem = false;
            try {
                // If the package cannot be found, versionName stays empty and isSystem stays
                // false.
                PackageInfo pInfo = task.manager.packageManager.getPackageInfo(stats.packageName,
                        PackageManager.GET_META_DATA);
                isSystem = task.manager.isSystemApp(pInfo);
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (succeeded) {
                try {
                    results.add(new AppsListItem(stats.packageName,
                            task.manager.packageManager.getApplicationLabel(task.manager.packageManager.getApplicationInfo(stats.packageName,
                                    PackageManager.GET_META_DATA)).toString(), stats.cacheSize, stats.cacheSize + stats.codeSize +
                            stats.dataSize, versionName, isSystem, isBlacklisted
                    ));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        synchronized (latch) {
            latch.countDown();
        }
    }
}
