package com.security.antiviru.removal.clean.protection;

import android.os.AsyncTask;

import com.security.antiviru.removal.clean.protection.prefs.AppPrefs;
import com.security.antiviru.removal.clean.protection.blacklist.BlacklistDownloader;

/**
 * Downloads the blacklist off the UI thread, then refreshes the virus database version label on
 * the main activity.
 */
class DatabaseLoadTask extends AsyncTask<Void, Void, Long> {

    final MainActivity activity;

    /**
     * Run the database update in a background thread.
     *
     * @param activity the activity to report back to (contextual)
     */
    DatabaseLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Long doInBackground(Void... params) {
        // This runs on the AsyncTask worker thread. Whatever updateIfStale returns is passed to
        // onPostExecute.
        return new BlacklistDownloader(this.activity).updateIfStale();
    }

    /**
     * On post done.
     *
     * @param bytesRead the bytes downloaded, 0 when nothing was and -1 when a download failed
     */
    @Override
    protected void onPostExecute(Long bytesRead) {
        showDbVersion(bytesRead);
    }

    /**
     * Show db version.
     *
     * @param bytesRead the bytes downloaded, 0 when nothing was and -1 when a download failed
     */
    private void showDbVersion(Long bytesRead) {
        // This runs on the UI thread, so setting virusDbText here is allowed.
        this.activity.virusDbText.setText(AppPrefs.getVirusDbVersion(this.activity));
    }
}
