/*
 * Takes the device id from the preferences the first time it is needed, and creates and saves a
 * new one when none is stored; later calls are served from the static field.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.text.TextUtils;

import com.dortemex.android.lib.util.android.ContextHolder;

import java.util.UUID;

/**
 * The device's id: a random UUID made on first use and kept in the preferences, so it stays the
 * same across starts of the app.
 */
public class UuidUtil {
    private static final String KEY_DEVICE_UUID = "device_uuid";
    private static String sDeviceUuid;

    public static Context getApplicationContext() {
        // Returns null until ContextHolder.init has run, so getDeviceUuid needs init to have run
        // first.
        return ContextHolder.getContext();
    }

    /**
     * Synchronized so two threads on first use can't each generate a different UUID and overwrite
     * each other's saved value.
     */
    public static synchronized String getDeviceUuid() {
        if (TextUtils.isEmpty(sDeviceUuid)) {
            sDeviceUuid = PreferenceUtil.getString(getApplicationContext(), KEY_DEVICE_UUID, "");
            if (TextUtils.isEmpty(sDeviceUuid)) {
                sDeviceUuid = UUID.randomUUID().toString();
                PreferenceUtil.setString(getApplicationContext(), KEY_DEVICE_UUID, sDeviceUuid);
            }
        }
        return sDeviceUuid;
    }
}
