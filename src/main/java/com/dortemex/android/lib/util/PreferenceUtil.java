/*
 * Gives key-value access to preferences through a singleton bound to the application context and
 * through static methods. Every read or write without a fileName gets its file name from file(),
 * which reads pf_key at that moment and compares it with the last name used. When the name has
 * changed and needClearOldSp is true, the previous file is cleared through lib.push's clearAll
 * before the call goes on to the new file. The overloads taking a fileName bypass that check and
 * touch the named file directly.
 */
package com.dortemex.android.lib.util;

import android.content.Context;

/**
 * The app's preferences, kept in the file named pf_key (shared with the Flutter pages); reads and
 * writes go through lib.push's PreferenceUtil with that file name. Changing pf_key moves later
 * calls to another file and, while needClearOldSp is true, clears the file they leave.
 */
public class PreferenceUtil {
    /**
     * Read anew on every call through file(), never cached, so it can be reassigned at any time.
     */
    public static String pf_key = "FlutterSharedPreferences";
    /**
     * Consulted only when file() sees a changed name; set it to false before changing pf_key to
     * keep the old file's data.
     */
    public static boolean needClearOldSp = true;

    /**
     * The file name the last call used. It is null until the first call, so the first call never
     * clears anything.
     */
    private static String sUsedKey;
    private static PreferenceUtil sInstance;
    private final Context context;

    private PreferenceUtil(Context context) {
        // Keeping the application context stops the singleton from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized PreferenceUtil getInstance(Context context) {
        // A new Application (a new process, or a new test host) gets an instance of its own.
        if (sInstance == null || sInstance.context != context.getApplicationContext()) {
            sInstance = new PreferenceUtil(context);
        }
        return sInstance;
    }

    public void saveString(String key, String value) {
        setString(context, key, value);
    }

    public String getString(String key, String defValue) {
        return getString(context, key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        setBoolean(context, key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getLong(context, key, defValue);
    }

    /**
     * Shares the class lock with getInstance, so comparing, clearing and recording the name happen
     * as one step. With sUsedKey "A" and pf_key set to "B", the next call clears "A", records "B"
     * and uses "B". Switching back to "A" later clears "B".
     */
    private static synchronized String file(Context context) {
        String key = pf_key;
        if (sUsedKey != null && !sUsedKey.equals(key) && needClearOldSp) {
            com.dortemex.android.lib.push.core.util.PreferenceUtil.clearAll(context, sUsedKey);
        }
        sUsedKey = key;
        return key;
    }

    public static String getString(Context context, String key, String defValue) {
        return com.dortemex.android.lib.push.core.util.PreferenceUtil.getString(context, key, defValue, file(context));
    }

    public static void setString(Context context, String key, String value) {
        com.dortemex.android.lib.push.core.util.PreferenceUtil.setString(context, key, value, file(context));
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return com.dortemex.android.lib.push.core.util.PreferenceUtil.getBoolean(context, key, defValue, file(context));
    }

    public static void setBoolean(Context context, String key, boolean value) {
        com.dortemex.android.lib.push.core.util.PreferenceUtil.setBoolean(context, key, value, file(context));
    }

    /**
     * Uses fileName as given without going through file(), so it neither clears a previous file
     * nor changes sUsedKey.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue, String fileName) {
        return com.dortemex.android.lib.push.core.util.PreferenceUtil.getBoolean(context, key, defValue, fileName);
    }

    public static void setBoolean(Context context, String key, boolean value, String fileName) {
        com.dortemex.android.lib.push.core.util.PreferenceUtil.setBoolean(context, key, value, fileName);
    }

    public static int getInt(Context context, String key, int defValue) {
        return com.dortemex.android.lib.push.core.util.PreferenceUtil.getInt(context, key, defValue, file(context));
    }

    public static void setInt(Context context, String key, int value) {
        com.dortemex.android.lib.push.core.util.PreferenceUtil.setInt(context, key, value, file(context));
    }

    public static long getLong(Context context, String key, long defValue) {
        return com.dortemex.android.lib.push.core.util.PreferenceUtil.getLong(context, key, defValue, file(context));
    }

    public static void setLong(Context context, String key, long value) {
        com.dortemex.android.lib.push.core.util.PreferenceUtil.setLong(context, key, value, file(context));
    }
}
