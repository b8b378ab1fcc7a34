/*
 * Checks whether the active network is connected, using the system connectivity service.
 */
package com.fenlario.common.exception;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a usable network before a post is sent.
 */
public class NetworkState {

    /**
     * True when the active network is connected; false without a network or without access to the
     * connectivity service.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager counts as no network, rather than failing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, e.g. in airplane mode.
        return info != null && info.isConnected();
    }
}
