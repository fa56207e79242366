/*
 * Keeps the shared state for one app cache pass. It finds two hidden PackageManager methods by
 * reflection, then runs a ScanAppsTask to get each installed app's size stats and a
 * FreeStorageTask to request free storage. Both tasks read and write this object's package-private
 * fields directly, including the listener, totals and flags. Callers get the object from
 * getInstance, set a CleanListener, call startScan, and pass the summed cache size to startClean.
 */
package com.security.antiviru.removal.clean.protection.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.lang.reflect.Method;

public class AppCacheManager {

    PackageManager packageManager;
    Method sizeInfoMethod = null;
    Method freeStorageMethod = null;
    CleanListener listener = null;
    boolean scanning = false;
    boolean cleaning = false;

    static Context appContext;

    private static AppCacheManager instance;
    String lastPackage = "";
    long totalSize = 0;
    int threatCount = 0;
    private AsyncTask scanTask = null;
    private AsyncTask cleanTask = null;

    private AppCacheManager(PackageManager packageManager) {
        this.packageManager = packageManager;
        totalSize = 0;
        threatCount = 0;
        try {
            // Both lookups share one try, so a failure on the first also skips the second. The
            // failure is only printed and the field stays null, and each task checks for null
            // before invoking.
            sizeInfoMethod = this.packageManager.getClass().getMethod("getPackageSizeInfo", String.class,
                    IPackageStatsObserver.class);
            freeStorageMethod = this.packageManager.getClass().getMethod("freeStorageAndNotify",
                    long.class, IPackageDataObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every call replaces the shared context, but the PackageManager is used only by the first
     * call, which builds the instance.
     */
    public static AppCacheManager getInstance(PackageManager packageManager, Context appContext) {
        AppCacheManager.appContext = appContext;

        if (instance == null) {
            instance = new AppCacheManager(packageManager);
        }
        return instance;
    }

    boolean isSystemApp(PackageInfo pInfo) {
        // An app counts as system only when its APK lies outside /data/app/ and FLAG_SYSTEM is
        // set, so a flagged app under /data/app/ returns false.
        boolean isSysApp = !(pInfo.applicationInfo.sourceDir.startsWith("/data/app/"));

        boolean isSysUpd = (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

        if (isSysApp && isSysUpd) {
            return true;
        }
        return false;
    }

    public void startScan() {
        scanning = true;
        scanTask = new ScanAppsTask(this).execute(new Void[0]);
    }

    public void startClean(long totalSize) {
        cleaning = true;
        cleanTask = new FreeStorageTask(this).execute(new Long[]{totalSize});
    }

    public void setListener(CleanListener listener) {
        this.listener = listener;
    }

    public void cancelTasks() {
        // The listener is dropped first so that a task finishing after cancel reports to no one.
        listener = null;
        if (scanTask != null) scanTask.cancel(true);
        if (cleanTask != null) cleanTask.cancel(true);
    }

}
