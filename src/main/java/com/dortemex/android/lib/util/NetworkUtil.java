/*
 * Reports connectivity from ConnectivityManager's active network: whether one is connected,
 * whether it is Wi-Fi, and a label for it. getNetInfo gives "none" when nothing is connected and
 * "wifi" for Wi-Fi. Otherwise it maps the subtype to "2g", "4g" or "5g", and every other subtype
 * counts as "3g".
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connection state: whether there is a network, and which kind ("wifi", "2g".."5g", "none").
 */
public class NetworkUtil {

    public static boolean checkNet(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isOpenWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        // Only the active network counts, so Wi-Fi that is switched on but not in use gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getNetInfo(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any connected non-Wi-Fi network reaches this switch; an unknown or unlisted subtype
        // falls to "3g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "3g";
        }
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service gives null, which every caller treats as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
