/*
 * Both methods give the same answer by calling NetworkState.isNetworkAvailable, so callers may use
 * either name.
 */
package com.fenlario.common.utils;

import android.content.Context;

import com.fenlario.common.exception.NetworkState;

/**
 * Network checks made before a request that needs the server.
 */
public class NetUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkState.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return NetworkState.isNetworkAvailable(context);
    }
}
