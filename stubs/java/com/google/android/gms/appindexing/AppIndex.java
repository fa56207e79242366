/*
 * Stand-in for the Google App Indexing service: indexes nothing.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {
    public static final Object API = new Object();
    public static final AppIndex AppIndexApi = new AppIndex();

    private AppIndex() {
    }

    /**
     * Nothing reaches the client here; the SDK reports the action through it.
     */
    public void start(GoogleApiClient client, Action action) {
    }

    public void end(GoogleApiClient client, Action action) {
    }
}
