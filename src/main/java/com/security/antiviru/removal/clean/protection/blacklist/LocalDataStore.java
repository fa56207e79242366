/*
 * Reports whether a database update can be attempted by asking the system connectivity service for
 * the active network and checking that it is connected.
 */
package com.security.antiviru.removal.clean.protection.blacklist;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the virus database can be updated, which needs a network connection.
 */
public class LocalDataStore {
    private final Context context;

    public LocalDataStore(Context context) {
        this.context = context;
    }

    public boolean checkForUpdate() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the result is false, so no null dereference happens.
        return network != null && network.isConnected();
    }
}
