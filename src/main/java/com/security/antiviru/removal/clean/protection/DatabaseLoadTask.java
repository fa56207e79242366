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
     * @param l any passed in value
     */
    @Override
    protected void onPostExecute(Long l) {
        showDbVersion(l);
    }

    /**
     * Show db version.
     *
     * @param l any passed in value
     */
    private void showDbVersion(Long l) {
        // This runs on the UI thread, so setting virusDbText here is allowed.
        this.activity.virusDbText.setText(AppPrefs.getVirusDbVersion(this.activity));
    }
}
