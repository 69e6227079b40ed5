/*
 * Collects device facts into a plain holder with public string fields: time zone, locale, carrier,
 * connection kind, screen pixels, maker, model, primary ABI and OS release. Every call builds a
 * fresh snapshot and nothing is cached. Numbers such as the screen size are stored as strings too.
 */
package com.dortemex.android.business.web.rn.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts sent with the RN config (Otter) request.
 */
public class DeviceInfoUtil {

    public static class DeviceInfo {
        public String timezone;
        public String language;
        public String carrier;
        public String networkType;
        public String screenHeight;
        public String screenWidth;
        public String manufacturer;
        public String deviceModel;
        public String abi;
        public String osVersion;
        public String osType;
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.timezone = TimeZone.getDefault().getID();
        Locale locale = Locale.getDefault();
        // Joins language and country with a dash, such as en-US. A locale with no country gives a
        // trailing dash, such as en-.
        info.language = locale.getLanguage() + "-" + locale.getCountry();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The carrier falls back to an empty string when telephony is unavailable or reports no
        // operator name.
        info.carrier = tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
        info.networkType = networkType(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        info.screenHeight = String.valueOf(dm.heightPixels);
        info.screenWidth = String.valueOf(dm.widthPixels);
        info.manufacturer = Build.MANUFACTURER;
        info.deviceModel = Build.MODEL;
        // The first entry is the most preferred ABI. An empty array gives an empty string.
        info.abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        info.osVersion = Build.VERSION.RELEASE;
        info.osType = "android";
        return info;
    }

    private static String networkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) {
                return "none";
            }
            // Only Wi-Fi counts as wifi here; ethernet and every other non-Wi-Fi type report
            // mobile. NetworkUtil, by contrast, calls them wifi.
            return ni.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (SecurityException e) {
            return "unknown";
        }
    }
}
