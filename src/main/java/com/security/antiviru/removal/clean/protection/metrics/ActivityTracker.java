package com.security.antiviru.removal.clean.protection.metrics;

import android.app.Activity;
import android.util.Log;

import java.util.WeakHashMap;

/**
 * Logs screen and ad events with the activity's name. A (boolean, Activity) call marks the next
 * pause of that activity as navigation inside the app, so the pause log can tell it from the user
 * leaving the app.
 */
public class ActivityTracker {
    private static final String TAG = "ActivityTracker";
    private static final WeakHashMap<Activity, Boolean> internalNavigation = new WeakHashMap<>();

    private static void log(String event, Activity activity, Object value) {
        Log.d(TAG, event + " " + activity.getClass().getSimpleName() + (value == null ? "" : " " + value));
    }

    private static void mark(String event, boolean internal, Activity activity) {
        internalNavigation.put(activity, internal);
        log(event, activity, internal);
    }

    public static void onActivityCreated(Activity activity) {
        log("create", activity, null);
    }

    public static void onActivityResumed(Activity activity) {
        log("resume", activity, null);
    }

    /**
     * A pause not marked by a navigation call counts as the user leaving the app. A
     * lastInteraction of 0 means the user never interacted with the screen.
     */
    public static void onActivityPaused(Activity activity, long lastInteraction) {
        Boolean internal = internalNavigation.remove(activity);
        boolean leftApp = internal == null || !internal;
        long sinceInteraction = lastInteraction == 0 ? -1 : System.currentTimeMillis() - lastInteraction;
        log("pause", activity, "leftApp=" + leftApp + " msSinceInteraction=" + sinceInteraction);
    }

    public static void onActivityBackPressed(Activity activity) {
        log("back", activity, null);
    }

    public static void logLaunch(Activity activity) {
        log("launch", activity, null);
    }

    public static void logExit(boolean internal, Activity activity) {
        mark("exit", internal, activity);
    }

    public static void setInternalNavigation(boolean internal, Activity activity) {
        mark("navigate", internal, activity);
    }

    public static void setNavigatingForward(boolean forward, Activity activity) {
        mark("forward", forward, activity);
    }

    public static void trackClick(boolean internal, Activity activity) {
        mark("click", internal, activity);
    }

    public static void logAdRequest(Activity activity) {
        log("adRequest", activity, null);
    }

    public static void onInterstitialRequested(Activity activity) {
        log("interstitialRequest", activity, null);
    }

    public static void onInterstitialShown(long time, Activity activity) {
        log("interstitialShown", activity, time);
    }

    public static void logAdClosed(Activity activity) {
        log("adClosed", activity, null);
    }

    public static void trackInterstitialAdClosed(Activity activity) {
        log("interstitialClosed", activity, null);
    }

    public static void trackInterstitialAdClick(Activity activity) {
        log("interstitialClick", activity, null);
    }

    public static void trackBannerAdClick(Activity activity) {
        log("bannerClick", activity, null);
    }

    public static void logAdLeftMain(Activity activity) {
        log("adLeftMain", activity, null);
    }

    public static void logAdLeftResults(Activity activity) {
        log("adLeftResults", activity, null);
    }
}
