/*
 * A static logger that writes one debug line per event under a fixed tag: the event name, the
 * activity's simple class name and an optional value. Its only state is a weak map from activity
 * to navigation flag. setInternalNavigation stores the flag and onActivityPaused takes it out, so
 * a mark applies only to the next pause. Weak keys let a finished activity be collected even if it
 * is never paused after being marked.
 */
package com.security.antiviru.removal.clean.protection.metrics;

import android.app.Activity;
import android.util.Log;

import java.util.WeakHashMap;

/**
 * Logs screen and ad events with the activity's name. setInternalNavigation marks the next
 * pause of that activity as navigation inside the app, so the pause log can tell it from the user
 * leaving the app.
 */
public class ActivityTracker {
    private static final String TAG = "ActivityTracker";
    /**
     * Shared by all callers; an entry lasts until the next pause removes it or its activity is
     * collected.
     */
    private static final WeakHashMap<Activity, Boolean> internalNavigation = new WeakHashMap<>();

    private static void log(String event, Activity activity, Object value) {
        // The value is joined with string concatenation after a space, so a Boolean logs as true
        // or false and a long as its digits.
        Log.d(TAG, event + " " + activity.getClass().getSimpleName() + (value == null ? "" : " " + value));
    }

    public static void onActivityCreated(Activity activity) {
        log("create", activity, null);
    }

    public static void onActivityResumed(Activity activity) {
        log("resume", activity, null);
    }

    /**
     * A pause not marked by setInternalNavigation counts as the user leaving the app. A
     * lastInteraction of 0 means the user never interacted with the screen.
     */
    public static void onActivityPaused(Activity activity, long lastInteraction) {
        // remove rather than get, so the mark is used once and a later unmarked pause counts as
        // leaving the app.
        Boolean internal = internalNavigation.remove(activity);
        // Both no mark and a mark of false count as leaving.
        boolean leftApp = internal == null || !internal;
        // -1 flags no interaction; a lastInteraction 1500 ms before now logs 1500.
        long sinceInteraction = lastInteraction == 0 ? -1 : System.currentTimeMillis() - lastInteraction;
        log("pause", activity, "leftApp=" + leftApp + " msSinceInteraction=" + sinceInteraction);
    }

    public static void onActivityBackPressed(Activity activity) {
        log("back", activity, null);
    }

    public static void logLaunch(Activity activity) {
        log("launch", activity, null);
    }

    public static void setInternalNavigation(boolean internal, Activity activity) {
        internalNavigation.put(activity, internal);
        log("navigate", activity, internal);
    }

    public static void onInterstitialRequested(Activity activity) {
        log("interstitialRequest", activity, null);
    }

    public static void onInterstitialShown(long time, Activity activity) {
        log("interstitialShown", activity, time);
    }

    public static void onInterstitialClosed(Activity activity) {
        log("interstitialClosed", activity, null);
    }

    public static void onInterstitialLeftApp(Activity activity) {
        log("interstitialLeftApp", activity, null);
    }

    public static void onBannerLeftApp(Activity activity) {
        log("bannerLeftApp", activity, null);
    }
}
