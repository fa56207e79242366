/*
 * Asks PackageManager, through the reflected freeStorageAndNotify, to free storage based on the
 * scanned total. It waits for the system callback, then reports to the manager's listener on the
 * UI thread and clears the manager's cleaning flag.
 */
package com.security.antiviru.removal.clean.protection.helper;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;

class FreeStorageTask extends AsyncTask {
    final AppCacheManager manager;

    FreeStorageTask(AppCacheManager manager) {
        this.manager = manager;
    }

    /**
     * Blocks the worker thread until the system reports completion through RemoveObserver. It
     * returns the requested total, not a measured amount, or 0 when the request fails.
     */
    protected Long freeStorage(Long... targetBytes) {
        if (manager.freeStorageMethod == null) return 0L;
        final CountDownLatch latch = new CountDownLatch(1);
        final StatFs statFs =
                new StatFs(Environment.getDataDirectory().getAbsolutePath());
        try {
            // The fixed three-second pause comes before the request. If the task is cancelled
            // during the pause, the interrupt is printed and the request still runs.
            Thread.sleep(3000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        try {
            // The target is the data partition's current free bytes plus twice the scanned total.
            // For example, 1,000 free blocks of 4,096 bytes and 50,000 scanned bytes give
            // 4,096,000 + 100,000 = 4,196,000.
            manager.freeStorageMethod.invoke(manager.packageManager,
                    statFs.getFreeBlocks() * (long) statFs.getBlockSize() + 2 * targetBytes[0],
                    new RemoveObserver(this, latch));
            latch.await();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return 0L;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return 0L;
        }
        return targetBytes[0];
    }

    protected void reportFreed(Long bytes) {
        if (manager.listener != null) {
            manager.listener.showResult(bytes);
        }
        manager.cleaning = false;
    }

    @Override
    protected void onPreExecute() {
        if (manager.listener != null) manager.listener.onCleanStart();
    }

    @Override
    protected Long doInBackground(Object[] input) {
        return freeStorage((Long[]) input);
    }

    @Override
    protected void onPostExecute(Object result) {
        reportFreed((Long) result);
    }
}
