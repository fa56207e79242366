/*
 * Stand-in for the Google Analytics service: a tracker that sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    /**
     * The name is dropped; the SDK keeps it for later hits.
     */
    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
