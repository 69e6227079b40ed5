/*
 * Stores push state under fixed keys through PreferenceUtil: the token, the platform name, whether
 * an alias is bound, a clear-cache level and the KEY_IS_SUPPORT_OPPO flag. Each getter supplies
 * its own default for a missing key, so a value that was never set reads as null, false, -1 or
 * true depending on the getter.
 */
package com.dortemex.android.lib.push.core.cache;

import android.content.Context;

import com.dortemex.android.lib.push.core.util.PreferenceUtil;

public class PushCache {
    private final static String KEY_TOKEN = "token"; //tuhu sdk 的推送token标识
    private final static String KEY_PLATFORM = "platform";//推送平台标识
    private final static String KEY_IS_BIND_ALIAS="isbind";//Alais是否绑定
    private static final String KEY_CLEAR_CACHE_LEVEL = "clear_cache";  //是否清除了某个等级以上通知栏
    private static final String KEY_IS_SUPPORT_OPPO = "is_support_oppo";  //是否需要走oppo的推送

    public static void putToken(Context context, String tuhuPushToken) {
        PreferenceUtil.setString(context, KEY_TOKEN, tuhuPushToken);
    }

    /**
     * Returns null when no token has been stored or after delToken; getPlatform behaves the same
     * way with delPlatform.
     */
    public static String getToken(Context context) {
        return PreferenceUtil.getString(context, KEY_TOKEN, null);
    }

    public static void delToken(Context context) {
        PreferenceUtil.remove(context, KEY_TOKEN);
    }

    public static void putPlatform(Context context,String platform) {
        PreferenceUtil.setString(context, KEY_PLATFORM, platform);
    }

    public static String getPlatform(Context context) {
        return PreferenceUtil.getString(context, KEY_PLATFORM, null);
    }

    public static void delPlatform(Context context) {
        PreferenceUtil.remove(context, KEY_PLATFORM);
    }

    public static void putIsBindAlias(Context context,Boolean isBind) {
        PreferenceUtil.setBoolean(context, KEY_IS_BIND_ALIAS, isBind);
    }

    public static Boolean getIsBindAlias(Context context) {
        // Defaults to false, so an alias counts as unbound until putIsBindAlias stores true.
        return PreferenceUtil.getBoolean(context, KEY_IS_BIND_ALIAS,false);
    }

    public static void putClearCacheLevel(Context context,int level) {
        PreferenceUtil.setInt(context, KEY_CLEAR_CACHE_LEVEL, level);
    }

    public static int getClearCacheLevel(Context context) {
        // Returns -1 while no level has been stored, so callers can tell a missing level from a
        // saved one only if no saved level is -1.
        return PreferenceUtil.getInt(context, KEY_CLEAR_CACHE_LEVEL, -1);
    }

    /**
     * Sets the flag that getIsSupportOppoPus reads.
     */
    public static void putIsSupportOppoPush(Context context,boolean isSupport) {
        PreferenceUtil.setBoolean(context, KEY_IS_SUPPORT_OPPO, isSupport);
    }

    public static  Boolean getIsSupportOppoPus(Context context) {
        // Defaults to true, unlike the alias flag, so the flag reads as supported until
        // putIsSupportOppoPush stores false.
        return PreferenceUtil.getBoolean(context, KEY_IS_SUPPORT_OPPO, true);
    }

}
