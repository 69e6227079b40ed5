/*
 * A static wrapper over one named preferences file. Until init runs, every read returns its
 * default and every write is skipped.
 */
package com.dortemex.mpos.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The payment SDK's preferences file (named at init). */
public class WLSharedPreferencesMgr {
    private static SharedPreferences sp;

    public static void init(Context context, String name) {
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        if (sp != null) {
            // apply writes to disk in the background, and the new value is visible to readers at
            // once.
            sp.edit().putLong(key, value).apply();
        }
    }
}
