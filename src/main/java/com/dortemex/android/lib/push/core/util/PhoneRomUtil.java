/*
 * Classifies the device ROM family into one of the SYS_ constants using Build fields. getSystem
 * returns the cached mSysMode and computes it through performGetSystem only while the cache is
 * still -1. performGetSystem first matches the manufacturer exactly. It falls back to substring
 * matching on the brand when that yields -1 or SYS_OTHER.
 */
package com.dortemex.android.lib.push.core.util;

import android.os.Build;
import android.text.TextUtils;

/**
 * desc：判断手机类型
 */
public class PhoneRomUtil {

    private static final String KEY_CARRIER_XIAOMI = "xiaomi";
    private static final String KEY_CARRIER_OPPO = "oppo";
    private static final String KEY_CARRIER_HW = "huawei";
    private static final String KEY_CARRIER_HW2 = "honor";

    public static final int SYS_MIUI = 1;
    public static final int SYS_EMUI = 2;
    public static final int SYS_COLOR = 3;
    public static final int SYS_OTHER = 0;

    static volatile int mSysMode = -1;

    /**
     * get system
     *
     * @return 1=xiaomi 2=huawei 3= oppo
     */
    public static int getSystem() {
        if (mSysMode < 0)
            mSysMode = performGetSystem();
        return mSysMode;
    }

    /**
     * get system
     *
     * @return 1=xiaomi 2=huawei 3= oppo
     */
    public static int performGetSystem() {
        synchronized (PhoneRomUtil.class) {
            if (mSysMode >= 0)
                return mSysMode;
            int mode = getSysForManufacturer();
            // A result of zero or below covers both -1 (empty manufacturer) and SYS_OTHER. For
            // example, an unmatched manufacturer whose brand contains KEY_CARRIER_HW2 still ends
            // as SYS_EMUI.
            if (mode <= 0) {
                mode = getSysForBand();
            }
            return mode;
        }
    }

    private static int getSysForManufacturer() {
        String manufacturer = android.os.Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer))
            return -1;
        // The manufacturer must equal a key exactly after lowercasing, and this path never yields
        // SYS_COLOR; only the brand path can.
        if (TextUtils.equals(manufacturer.toLowerCase(), KEY_CARRIER_XIAOMI)) {
            return SYS_MIUI;
        } else if (TextUtils.equals(manufacturer.toLowerCase(), KEY_CARRIER_HW)) {
            return SYS_EMUI;
        } else {
            return SYS_OTHER;
        }
    }

    private static int getSysForBand() {
        String band = Build.BRAND;
        if (TextUtils.isEmpty(band)) return SYS_OTHER;

        // The brand checks run in this order and use contains. A brand holding both an HW key and
        // KEY_CARRIER_XIAOMI therefore resolves to SYS_EMUI.
        if (band.toLowerCase().contains(KEY_CARRIER_HW) ||
                band.toLowerCase().contains(KEY_CARRIER_HW2)) {
            return SYS_EMUI;
        } else if (band.toLowerCase().contains(KEY_CARRIER_XIAOMI)) {
            return SYS_MIUI;
        } else if (band.toLowerCase().contains(KEY_CARRIER_OPPO)) {
            return SYS_COLOR;
        } else {
            return SYS_OTHER;
        }
    }

}
