/*
 * init copies the app's manifest meta-data bundle into a static field, and getString reads from
 * that field.
 */
package com.dortemex.mpos.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Reads the app's manifest meta-data once, for the SDK's settings. */
public class MetaLoader {
    /**
     * Starts as an empty bundle, so getString returns null before init or when there is no
     * meta-data.
     */
    private static Bundle metaData = new Bundle();

    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                metaData = info.metaData;
            }
        } catch (Exception e) {
            // A failed lookup is only logged, and only while debug is on; the earlier bundle is
            // kept.
            WLLog.e("MetaLoader", e.getMessage());
        }
    }

    public static String getString(String key) {
        return metaData.getString(key);
    }
}
