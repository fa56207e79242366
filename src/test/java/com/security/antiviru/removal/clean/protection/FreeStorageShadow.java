/*
 * Robolectric shadow of the hidden ApplicationPackageManager that answers freeStorageAndNotify.
 * Both overloads add to a static counter and post a success callback, with a null package name, to
 * the main looper, so the caller sees the result only after that looper runs. The counter is
 * static and never reset here, so it keeps growing across tests in one JVM.
 */
package com.security.antiviru.removal.clean.protection;

import android.content.pm.IPackageDataObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The host's part of freeStorageAndNotify, which Robolectric leaves out: the system answers on the
 * main looper once the caches are trimmed.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class FreeStorageShadow extends ShadowApplicationPackageManager {
    static int calls = 0;

    @Implementation
    protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
        // The overload without a volume delegates with a null volume, so each call is counted
        // once.
        freeStorageAndNotify(null, freeStorageSize, observer);
    }

    @Implementation
    @Override
    protected void freeStorageAndNotify(String volumeUuid, long freeStorageSize, IPackageDataObserver observer) {
        calls++;
        // Posting rather than calling directly makes the answer arrive after the caller returns,
        // as the system's would.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                // Wrapped because a Runnable cannot throw checked exceptions.
                throw new RuntimeException(e);
            }
        });
    }
}
