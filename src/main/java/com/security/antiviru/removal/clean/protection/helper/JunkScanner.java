/*
 * Process-wide holder for one external-storage junk scan. startScan launches an ExternalScanTask,
 * which reads this object's listener, ScanProgress and scanning flag directly. getInstance
 * refreshes the shared context on every call. cancelScan drops the listener before cancelling the
 * task so no later callbacks reach it.
 */
package com.security.antiviru.removal.clean.protection.helper;

import android.content.Context;
import android.os.AsyncTask;

public class JunkScanner {

    private static JunkScanner instance;
    boolean scanning = false;
    private AsyncTask scanTask = null;
    ScanListener listener = null;
    ScanProgress progress = new ScanProgress("", 0, 0);

    static Context appContext;

    private JunkScanner() {
    }

    public static JunkScanner getInstance(Context appContext) {
        JunkScanner.appContext = appContext;

        if (instance == null) {
            instance = new JunkScanner();
        }
        return instance;
    }

    public void startScan() {
        scanning = true;
        scanTask = new ExternalScanTask(this).execute(new String[]{null, null});
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void cancelScan() {
        listener = null;
        if (scanTask != null) {
            scanTask.cancel(true);
        }
    }
}
