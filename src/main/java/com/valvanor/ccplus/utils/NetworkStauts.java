/*
 * Labels the active network: Wi-Fi by its connection type, mobile networks by subtype grouped into
 * 2G, 3G and 4G, and anything else as an empty string.
 */
package com.valvanor.ccplus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Names the generation of the active network for upload quality choices.
 */
public class NetworkStauts {

    /**
     * "WIFI", "2G", "3G" or "4G"; an empty string without a network or for another type.
     */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = CommonUtils.getActiveNetworkInfo2(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Every other type reaches the subtype switch, so a network that is neither Wi-Fi nor a
        // listed mobile subtype gives the empty string.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Unlisted subtypes, including newer ones, fall to default, so callers must read an empty
        // label as unknown.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            // LTE is the only subtype that gives "4G".
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "";
        }
    }
}
