/*
 * Reduces the active network to a coarse label. No connected network gives none, any non-mobile
 * transport gives wifi, and mobile networks are graded by their radio subtype.
 */
package com.dortemex.android.business.web.rn.components.fastImage.imgloader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The current network as ImageLoaderUtil reads it: "wifi", "5g", "4g", "3g", "2g" or "none".
 */
public class NetworkUtil {

    public static String getNetInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than mobile, such as ethernet, counts as wifi here.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, which carries cellular service over a Wi-Fi link, is grouped with LTE.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            // Any subtype not listed, including unknown and the UMTS, HSPA and EVDO families,
            // falls back to 3g. An unrecognised radio is therefore never reported as 2g, 4g or 5g.
            default:
                return "3g";
        }
    }
}
