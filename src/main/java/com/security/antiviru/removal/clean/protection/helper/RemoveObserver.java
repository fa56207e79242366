/*
 * Binder callback for the storage-freeing request. On completion it releases the latch
 * FreeStorageTask waits on, ignoring the package name and success flag.
 */
package com.security.antiviru.removal.clean.protection.helper;

import android.content.pm.IPackageDataObserver;

import java.util.concurrent.CountDownLatch;

class RemoveObserver extends IPackageDataObserver.Stub {
    final FreeStorageTask task;
    final CountDownLatch latch;

    RemoveObserver(FreeStorageTask task, CountDownLatch latch) {
        this.task = task;
        this.latch = latch;
    }

    @Override
    public void onRemoveCompleted(final String packageName, final boolean succeeded) {
        latch.countDown();
    }
}
