/*
 * Walks the whole external storage tree in the background and collects files that
 * BlacklistFileChecker flags, for the JunkScanner that starts it. The counters live in the
 * scanner's shared ScanProgress, which this task zeroes and FileWalker updates and publishes.
 * Progress updates and the final FileScanResult go to the scanner's listener on the UI thread.
 */
package com.security.antiviru.removal.clean.protection.helper;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.List;

class ExternalScanTask extends AsyncTask {
    private FileWalker walker = null;
    final JunkScanner scanner;

    ExternalScanTask(JunkScanner scanner) {
        this.scanner = scanner;
    }

    protected FileScanResult scanExternal(String... params) {
        // The same ScanProgress object persists across scans, so zeroing it here makes each scan
        // count from zero.
        scanner.progress.fileCount = 0;
        scanner.progress.junkCount = 0;
        List list = null;
        boolean success = true;
        String msg = "";
        // If storage is not mounted or the walk throws, the result has success false, a message
        // and a null list, but it still carries the file count.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                walker = new FileWalker(this);
                list = walker.walkDirectory(Environment.getExternalStorageDirectory());
                msg = "ok";
            } catch (Exception ex) {
                success = false;
                msg = "Scan error";
            }
        } else {
            success = false;
            msg = "External storage not available";
        }
        return new FileScanResult(success, msg, list, scanner.progress.fileCount);
    }

    protected void reportResult(FileScanResult result) {
        if (scanner.listener != null) {
            scanner.listener.onScanFinished(result);
        }
        scanner.scanning = false;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        if (scanner.listener != null) scanner.listener.onScanStart();
    }

    @Override
    protected FileScanResult doInBackground(Object[] input) {
        return scanExternal((String[]) input);
    }

    @Override
    protected void onPostExecute(Object result) {
        reportResult((FileScanResult) result);
    }

    protected void reportProgress(ScanProgress... progress) {
        if (scanner.listener != null) {
            // Only the first element is read, and it is the scanner's live ScanProgress object
            // rather than a copy.
            scanner.listener.onScanProgress(progress[0]);
        }
    }

    // Lets the file walker publish progress from outside this task
    void postProgress(ScanProgress... values) {
        publishProgress(values);
    }

    @Override
    protected void onProgressUpdate(Object[] input) {
        reportProgress((ScanProgress[]) input);
    }
}
