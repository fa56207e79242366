/*
 * Runs the app scan for AppCacheManager. onPreExecute lists installed apps and resets the
 * manager's totals, then the worker thread sends one reflected getPackageSizeInfo request per app.
 * Each StatsObserver updates the shared list and totals and bumps scannedCount. Progress reaches
 * the listener through postProgress, and the finished list goes to onScanComplete.
 */
package com.security.antiviru.removal.clean.protection.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.security.antiviru.removal.clean.protection.adapter.AppsListItem;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Requests size stats for every installed app and waits until each observer has called back before
 * the result is posted. A scan whose requests fail posts no result.
 */
class ScanAppsTask extends AsyncTask {
    final AppCacheManager manager;
    private List<ApplicationInfo> apps;
    int scannedCount = 0;

    ScanAppsTask(AppCacheManager manager) {
        this.manager = manager;
    }

    protected ArrayList<AppsListItem> scanPackages(Void... input) {
        // The latch needs one countDown per app, and each StatsObserver gives one, so await
        // returns after every request has answered.
        final CountDownLatch latch = new CountDownLatch(apps.size());
        final ArrayList<AppsListItem> appsList = new ArrayList<>();
        if (manager.sizeInfoMethod == null) return null;
        try {
            for (ApplicationInfo info : apps) {
                // Requests are spread over about 25 seconds but never more than 100 ms apart. For
                // example, 100 apps compute 250 ms, capped to 100 ms, while 500 apps get 50 ms.
                long sleepTime = (long) (25000f / apps.size());
                if (sleepTime > 100) sleepTime = 100;
                Thread.sleep(sleepTime);
                manager.sizeInfoMethod.invoke(manager.packageManager,
                        info.packageName, new StatsObserver(this, appsList, latch));
            }
            latch.await();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
        return appsList;
    }

    protected void reportResult(ArrayList<AppsListItem> result) {
        // A null result from a missing method or a failed call skips onScanComplete, but the
        // scanning flag is still cleared.
        if (manager.listener != null && result != null) {
            manager.listener.onScanComplete(result, manager.totalSize, manager.threatCount);
        }
        manager.scanning = false;
    }

    @Override
    protected void onPreExecute() {
        // This runs on the UI thread before the worker starts and fixes the app list whose size
        // scanPackages and reportProgress both use.
        apps = manager.packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        manager.totalSize = 0;
        manager.threatCount = 0;
        if (manager.listener != null) manager.listener.onAppCountKnown(apps.size());
    }

    protected void reportProgress(Integer... scannedCount) {
        if (manager.listener != null) {
            // Only the count comes from the published value. The other fields are read live from
            // the manager and may already include later callbacks.
            manager.listener.onAppProgress(scannedCount[0], apps.size(),
                    manager.lastPackage, manager.totalSize, manager.threatCount);
        }
    }

    // Lets the stats observer publish progress from outside this task
    void postProgress(Integer... values) {
        publishProgress(values);
    }

    @Override
    protected ArrayList<AppsListItem> doInBackground(Object[] input) {
        return scanPackages((Void[]) input);
    }

    @Override
    protected void onPostExecute(Object result) {
        reportResult((ArrayList<AppsListItem>) result);
    }

    @Override
    protected void onProgressUpdate(Object[] input) {
        reportProgress((Integer[]) input);
    }
}
