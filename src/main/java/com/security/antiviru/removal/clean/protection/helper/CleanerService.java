/*
 * Runs a full cache pass with no screen. On start it scans, sums the listed apps' cache sizes,
 * asks for that much storage to be freed, then shows a toast and stops itself five seconds later.
 * onCreate makes this service the shared manager's listener, so any earlier listener stops getting
 * callbacks.
 */
package com.security.antiviru.removal.clean.protection.helper;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.security.antiviru.removal.clean.protection.R;
import com.security.antiviru.removal.clean.protection.adapter.AppsListItem;

import java.util.ArrayList;

public class CleanerService extends Service implements CleanListener {

    private AppCacheManager mCacheManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        mCacheManager = AppCacheManager.getInstance(
                getPackageManager(), getApplicationContext());

        mCacheManager.setListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mCacheManager.startScan();
        // START_STICKY lets the system recreate a killed service, which calls onStartCommand again
        // and starts a new scan.
        return START_STICKY;
    }

    @Override
    public void onCleanStart() {

    }

    @Override
    public void onAppCountKnown(int count) {
    }

    @Override
    public void onAppProgress(int scannedCount, int totalCount, String label, long totalCacheSize,
                              int threatCount) {
    }

    @Override
    public void showResult(long cleanedBytes) {
        String message = getString(R.string.cache_cleaned) +
                " ("+ Formatter.formatShortFileSize(this, cleanedBytes)+")";
        Log.d("CleanerService", message);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        // The delay keeps the service alive while the toast shows, and StopServiceRunnable then
        // calls stopSelf.
        new Handler().postDelayed(new StopServiceRunnable(this), 5000);
    }

    /**
     * Sums only the listed items, which hold packages whose stats call succeeded. This can be less
     * than totalCacheSize, which counts every callback.
     */
    @Override
    public void onScanComplete(ArrayList<AppsListItem> list, long totalCacheSize, int threatCount) {
        long total = 0;
        for (AppsListItem item : list) {
            total += item.getCacheSize();
        }

        // FreeStorageTask uses this sum to build its target, asking for twice this amount on top
        // of the current free space.
        mCacheManager.startClean(total);
    }

    @Override
    public void onDestroy() {
        // Stops this service's pass unless another screen has since taken the manager over.
        if (mCacheManager.listener == this) mCacheManager.cancelTasks();
        super.onDestroy();
    }



}
