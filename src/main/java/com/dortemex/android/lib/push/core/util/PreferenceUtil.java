/*
 * Wraps SharedPreferences in two ways. The first is a lazily created singleton bound to
 * FILE_PUSH_CACHE, whose instance methods share one preferences object and one reused editor, so
 * getInstance must run before any of them. The second is a set of static helpers that open a named
 * file on each call, or FILE_PUSH_CACHE in the overloads without a file name, and keep no state.
 * Every write path ends in commit, so data is written synchronously before the method returns.
 */
package com.dortemex.android.lib.push.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferenceUtil {
    /**
     * 储存信息的文件名
     */
    public static final String FILE_PUSH_CACHE = "push_cache";

    /**
     * The FILE_PUSH_CACHE store that every instance getter reads from.
     */
    private SharedPreferences sharEditorPreferences;
    private static PreferenceUtil preferenceUtil;
    /**
     * A single editor shared by all instance writes. Each put is committed at once, so no edit is
     * left pending between calls.
     */
    private SharedPreferences.Editor editor;

    /**
     * If opening the file throws a RuntimeException, it is ignored and both fields stay null.
     */
    private PreferenceUtil(Context context) {
        try {
            if (sharEditorPreferences == null || editor == null) {
                sharEditorPreferences = context.getApplicationContext().getSharedPreferences(FILE_PUSH_CACHE, Context.MODE_PRIVATE);
                editor = sharEditorPreferences.edit();
            }
        } catch (RuntimeException e) {

        }

    }

    /**
     * The first call fixes the instance. Later calls return it unchanged and ignore their context
     * argument.
     */
    public static PreferenceUtil getInstance(Context context) {
        if (preferenceUtil == null) {
            preferenceUtil = new PreferenceUtil(context.getApplicationContext());
        }
        return preferenceUtil;
    }

    /**
     * 存储 string类型信息
     */
    public void saveString(String key, String value) {
        // commit blocks the calling thread until the file is written, and its boolean result is
        // discarded here and in every other write in this class.
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 取出string类型信息
     */
    public String getString(String key, String defvalue) {
        return sharEditorPreferences.getString(key, defvalue);
    }

    /**
     * 存储 boolean类型信息
     */
    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 取出boolean类型信息
     */
    public boolean getBoolean(String key, boolean defvalue) {
        return sharEditorPreferences.getBoolean(key, defvalue);
    }

    /**
     * 存储 int类型信息
     */
    public void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 取出int类型信息
     */
    public int getInt(String key, int defvalue) {
        return sharEditorPreferences.getInt(key, defvalue);
    }

    /**
     * 存储 long类型信息
     */
    public void saveLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 取出long类型信息
     */
    public long getLong(String key, long defvalue) {
        return sharEditorPreferences.getLong(key, defvalue);
    }

    /**
     * 判断是否是第一次进入
     */
    public boolean isFirstIn(String key) {
        // Reads with a default of true, then stores false. For example, isFirstIn("guide") returns
        // true on its first call and false afterwards, until the key is removed or the data is
        // cleared.
        boolean isFirstIn = preferenceUtil.getBoolean(key, true);
        editor.putBoolean(key, false);
        editor.commit();
        return isFirstIn;
    }

    // 通用
    /*
     * 保存字符串
     */
    public static void setSaveItem(Context context, String key, String value,
                                   String fileName) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The stored key gets the prefix "item", so setSaveItem(ctx, "a", v, f) writes "itema".
        // Pair it with getSaveItem, which adds the same prefix, rather than with getString.
        editor.putString("item" + key, value);
        editor.commit();
    }

    /*
     * 取回字符串
     */
    public static String getSaveItem(Context context, String key,
                                     String fileName) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        // A missing key comes back as an empty string, never as null.
        if (settings != null)
            return settings.getString("item" + key, "");
        return "";
    }

    /*
     *
     * 获取保存的boolean
     */
    public static boolean getBoolean(Context context, String key,
                                     boolean default_value, String fileName) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return settings.getBoolean(key, default_value);
    }

    /*
     * 保存boolean
     */
    public static void setBoolean(Context context, String key, boolean value,
                                  String fileName) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Each file name selects its own store, and these overloads touch FILE_PUSH_CACHE only when
     * that name is passed.
     */
    public static int getInt(Context context, String key, int default_value,
                             String fileName) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return settings.getInt(key, default_value);
    }

    public static void setInt(Context context, String key, int value,
                              String fileName) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key,
                                   String default_value, String fileName) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return settings.getString(key, default_value);
    }

    public static void setString(Context context, String key, String value,
                                 String fileName) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * Removes every key in the named file in one commit.
     */
    public static void clearAll(Context context, String fileName) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Unlike the other static helpers, remove catches any exception from opening or editing the
     * file, prints it and returns normally.
     */
    public static void remove(Context context, String key, String fileName) {
        try {
            SharedPreferences settings = context.getApplicationContext().getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getLong(Context context, String key,
                               long default_value, String fileName) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return settings.getLong(key, default_value);
    }

    public static void setLong(Context context, String key, long value,
                               String fileName) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    // -----储存到默认文件里去----------

    /*
     *
     * 获取保存的boolean
     */
    public static boolean getBoolean(Context context, String key,
                                     boolean default_value) {
        // These overloads are fixed to FILE_PUSH_CACHE, so they read and write the same data as
        // the singleton's instance methods.
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(PreferenceUtil.FILE_PUSH_CACHE,
                Context.MODE_PRIVATE);
        return settings.getBoolean(key, default_value);
    }

    /*
     * 保存boolean
     */
    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(PreferenceUtil.FILE_PUSH_CACHE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int default_value) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(PreferenceUtil.FILE_PUSH_CACHE,
                Context.MODE_PRIVATE);
        return settings.getInt(key, default_value);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(PreferenceUtil.FILE_PUSH_CACHE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key,
                                   String default_value) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(PreferenceUtil.FILE_PUSH_CACHE,
                Context.MODE_PRIVATE);
        return settings.getString(key, default_value);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(PreferenceUtil.FILE_PUSH_CACHE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key, long default_value) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(PreferenceUtil.FILE_PUSH_CACHE,
                Context.MODE_PRIVATE);
        return settings.getLong(key, default_value);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(PreferenceUtil.FILE_PUSH_CACHE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void remove(Context context, String key) {
        try {
            SharedPreferences settings = context.getApplicationContext().getSharedPreferences(PreferenceUtil.FILE_PUSH_CACHE,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every entry of the named file in a single map.
     */
    public static Map<String, String> getAll(Context context, String fileName) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return (Map<String, String>) settings.getAll();
    }

    /**
     * Works through the singleton's editor, so it removes from FILE_PUSH_CACHE. Failures are
     * printed rather than thrown.
     */
    public void removeKey(String key) {
        try {
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties all of FILE_PUSH_CACHE, including keys written by the static default-file helpers.
     * After this, isFirstIn returns true again for every key.
     */
    public void clearData() {
        editor.clear();
        editor.commit();
    }

}
