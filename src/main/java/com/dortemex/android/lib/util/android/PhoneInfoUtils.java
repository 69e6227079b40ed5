/*
 * Reads the SIM state and places calls, using the calling logic in CustomUtils.
 */
package com.dortemex.android.lib.util.android;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Phone facts and calling.
 */
public class PhoneInfoUtils {

    public static void doCall(Context context, String phone) {
        CustomUtils.doCall(context, phone);
    }

    /**
     * True when a SIM card is in and ready.
     */
    public static boolean ishasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; absent, locked or unknown cards give false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
