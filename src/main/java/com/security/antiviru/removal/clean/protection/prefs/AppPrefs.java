/*
 * Wraps one private SharedPreferences file holding the rating flag, virus database version string,
 * last notification and scan times, fixed vulnerability titles, status text, first-run flag and
 * sort order. Static methods take a Context on each call. Instance methods use the Context
 * captured by the first getInstance call, so getInstance must run before any of them. Each write
 * goes through an editor and commit, which stores the value synchronously before returning.
 */
package com.security.antiviru.removal.clean.protection.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class AppPrefs {

    private static final String SHARED_PREFS_NAME = "antivirus.preferences";
    private static final String SHARED_PREFS_RATED_APP = "SHARED_PREFS_RATED_APP";
    private static final String SHARED_PREFS_VIRUSDB_VERSION = "SHARED_PREFS_VIRUSDB_VERSION";
    private static final String SHARED_PREFS_NOTIFICATION_TIME = "SHARED_PREFS_NOTIFICATION_TIME";
    private static final String SHARED_PREFS_VULNERABILITIES = "SHARED_PREFS_VULNERABILITIES";
    private static final String SHARED_PREFS_STATUS = "SHARED_PREFS_STATUS";
    private static final String SHARED_PREFS_SCAN_TIME = "SHARED_PREFS_SCAN_TIME";
    private static final String SHARED_PREFS_FIRST_TIME_RUN = "SHARED_PREFS_FIRST_TIME_RUN";
    /**
     * Public so ItemComparator can read the sort order through getIntValue.
     */
    public static final String SHARED_PREFS_SORT_BY = "SHARED_PREFS_SORT_BY";

    // Sort orders stored under SHARED_PREFS_SORT_BY
    public static final int SORTBY_NAME = 0;
    public static final int SORTBY_SIZE = 1;

    // Singleton instance
    private static AppPrefs instance;
    // Context for SharedPrefs
    private Context context;

    private AppPrefs() {

    }

    // Get singleton instance of AppPrefs
    public static AppPrefs getInstance(Context context) {
        // Only the first caller's Context is kept; contexts passed on later calls are ignored.
        if(instance == null) {
            instance = new AppPrefs();
            instance.context = context;
        }
        return instance;
    }

    // Sets the flag that we rated the app
    public static void setRatedApp(Context context, Boolean value) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(SHARED_PREFS_NAME, context.MODE_PRIVATE); //1
        editor = settings.edit(); //2

        editor.putBoolean(SHARED_PREFS_RATED_APP, value); //3
        editor.commit(); //4
    }

    public static void setVirusDbVersion(Context context, String version) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(SHARED_PREFS_NAME, context.MODE_PRIVATE); //1
        editor = settings.edit(); //2

        editor.putString(SHARED_PREFS_VIRUSDB_VERSION, version); //3
        editor.commit(); //4
    }

    /**
     * Returns true only when more than secondsDue seconds have passed since the stored
     * notification time, and then restamps it to now. On the first call no time is stored, so it
     * records now and returns false. Example: secondsDue 3600 with the last stamp 5000 seconds old
     * returns true and resets the stamp.
     */
    public static boolean checkNotificationDue(float secondsDue, Context context) {
        SharedPreferences settings;
        boolean result = false;

        settings = context.getSharedPreferences(SHARED_PREFS_NAME, context.MODE_PRIVATE); //1
        long previousNotificationTime = settings.getLong(SHARED_PREFS_NOTIFICATION_TIME, 0);
        if(previousNotificationTime == 0)
            AppPrefs.saveNotificationTime(context);
        else {
            long currentTime = System.currentTimeMillis();
            // The millisecond difference is divided by 1000 as a float, so fractional seconds
            // count toward the comparison.
            float secondsSinceLast = (float) (currentTime - previousNotificationTime) / 1000;
            if(secondsSinceLast > secondsDue){
                result = true;
                AppPrefs.saveNotificationTime(context);
            }
        }
        return result;
    }

    public static String getVirusDbVersion(Context context) {
        SharedPreferences settings;
        String result;

        settings = context.getSharedPreferences(SHARED_PREFS_NAME, context.MODE_PRIVATE);
        // A fixed default string is returned until setVirusDbVersion stores one.
        result = settings.getString(SHARED_PREFS_VIRUSDB_VERSION, "923sk22qb346");

        return result;
    }

    // Add a fixed vulnerability to the collection fixed vulnerabilities
    public static void addVulnerability(Context context, String title) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;


        settings = context.getSharedPreferences(SHARED_PREFS_NAME, context.MODE_PRIVATE); //1
        editor = settings.edit(); //2

        // The set returned by getStringSet must not be modified in place, so a copy is edited and
        // written back.
        Set<String> vulnerabilities = new HashSet<>(settings.getStringSet(SHARED_PREFS_VULNERABILITIES, new HashSet<String>()));
        // Adding a title that is already present leaves the set unchanged.
        vulnerabilities.add(title);
        editor.putStringSet(SHARED_PREFS_VULNERABILITIES, vulnerabilities); //3

        Log.d("PREFS", "Saved vulnerability: " + vulnerabilities);

        editor.commit(); //4
    }

    public static Boolean isRatedApp(Context context) {
        SharedPreferences settings;
        Boolean result;

        settings = context.getSharedPreferences(SHARED_PREFS_NAME, context.MODE_PRIVATE);
        result = settings.getBoolean(SHARED_PREFS_RATED_APP, false);

        return result;
    }

    public static boolean isVulnerabilityFixed(Context context, String title) {
        boolean result = false;

        Set<String> vulnerabilities = getVulnerabilities(context);
        // getVulnerabilities returns null until addVulnerability has run once, hence the null
        // check.
        if(vulnerabilities != null && vulnerabilities.contains(title)) {
            result = true;
            Log.d("PREFS", "Vulnerability fixed: " + title);
        }

        return result;
    }

    private static void saveNotificationTime(Context context) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(SHARED_PREFS_NAME, context.MODE_PRIVATE); //1
        editor = settings.edit(); //2

        long currentTime = System.currentTimeMillis();

        editor.putLong(SHARED_PREFS_NOTIFICATION_TIME, currentTime); //3
        editor.commit(); //4
    }

    // Returns a set of all vulnerabilities that have been marked fixed
    // or null if no vulnerabilities have been fixed
    private static Set<String> getVulnerabilities(Context context) {
        SharedPreferences settings;
        Set<String> vulnerabilities;

        settings = context.getSharedPreferences(SHARED_PREFS_NAME, context.MODE_PRIVATE);
        vulnerabilities = settings.getStringSet(SHARED_PREFS_VULNERABILITIES, null);

        return vulnerabilities;
    }

    public int getIntValue(String key) {
        SharedPreferences settings;
        int result;

        settings = context.getSharedPreferences(SHARED_PREFS_NAME, context.MODE_PRIVATE);
        // Missing keys give 0, which for the sort key means SORTBY_NAME.
        result = settings.getInt(key, 0);

        return result;
    }

    public String getStatus() {
        return getString(SHARED_PREFS_STATUS);
    }

    public void setScanTime(long value) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(SHARED_PREFS_NAME, context.MODE_PRIVATE); //1
        editor = settings.edit(); //2

        editor.putLong(SHARED_PREFS_SCAN_TIME, value); //3
        editor.commit(); //4
    }

    public void setString(String key, String value) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(SHARED_PREFS_NAME, context.MODE_PRIVATE); //1
        editor = settings.edit(); //2

        editor.putString(key, value); //3
        editor.commit(); //4
    }

    public void setFirstTimeRun(boolean value) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(SHARED_PREFS_NAME, context.MODE_PRIVATE); //1
        editor = settings.edit(); //2

        editor.putBoolean(SHARED_PREFS_FIRST_TIME_RUN, value); //3
        editor.commit(); //4
    }

    public String getString(String key) {
        SharedPreferences settings;
        String result;

        settings = context.getSharedPreferences(SHARED_PREFS_NAME, context.MODE_PRIVATE);
        // Missing keys give an empty string rather than null.
        result = settings.getString(key, "");

        return result;
    }

    public boolean isFirstTimeRun() {
        SharedPreferences settings;
        boolean result;

        settings = context.getSharedPreferences(SHARED_PREFS_NAME, context.MODE_PRIVATE);
        // Defaults to true until setFirstTimeRun(false) is stored.
        result = settings.getBoolean(SHARED_PREFS_FIRST_TIME_RUN, true);

        return result;
    }

    public long getScanTime() {
        SharedPreferences settings;
        long result;

        settings = context.getSharedPreferences(SHARED_PREFS_NAME, context.MODE_PRIVATE);
        result = settings.getLong(SHARED_PREFS_SCAN_TIME, 0);

        return result;
    }

    public void setStatus(String status) {
        setString(SHARED_PREFS_STATUS, status);
    }

    // Consume a SharedPreference flag
    public Boolean consumeFlag(String flag) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(SHARED_PREFS_NAME, context.MODE_PRIVATE);
        // Returns the stored value, true if absent, and then always stores false, so the first
        // call for a flag returns true and every later call returns false.
        Boolean result = settings.getBoolean(flag, true);

        editor = settings.edit();

        editor.putBoolean(flag, false);
        editor.commit();

        return result;
    }

    public boolean isScanOverdue() {
        SharedPreferences settings;
        long lastScan;
        long currentTime;

        settings = context.getSharedPreferences(SHARED_PREFS_NAME, context.MODE_PRIVATE);

        // Defaulting to the current time means the method reports not overdue until setScanTime
        // has stored a real value.
        lastScan = settings.getLong(SHARED_PREFS_SCAN_TIME, System.currentTimeMillis());

        currentTime = System.currentTimeMillis();
        float secondsSinceLast = (float) (currentTime - lastScan) / 1000;

        // The threshold is four days, 4 * 24 * 60 * 60 = 345600 seconds.
        return (secondsSinceLast > 4 * 24 * 60 * 60);
    }
}
