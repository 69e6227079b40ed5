/*
 * Static device helpers. init keeps the application context, getUniquePsuedoID derives a stable id
 * from Build fields, and isNetAvailable reports whether the active network is connected.
 */
package com.dortemex.mpos.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.UUID;

/** Device facts for the payment SDK. */
public class WLDevice {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** An id made from the build's fixed fields (no permission needed): the same on every run of one device model and build. */
    public static String getUniquePsuedoID() {
        // Each of the six fields adds the last digit of its length. A 5-letter BRAND adds "5" and
        // a 12-letter MODEL adds "2", so the result is "35" plus six digits, 8 characters in all.
        String devIdShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        String serial = Build.FINGERPRINT == null ? "serial" : Build.FINGERPRINT;
        // The UUID's high half is the hash of that digit string and its low half the hash of the
        // fingerprint, so devices with the same build get the same id.
        return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
    }

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, gives false.
        return info != null && info.isConnected();
    }
}
