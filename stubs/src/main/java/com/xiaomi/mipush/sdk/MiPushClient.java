package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk), which no registry serves.
 * There is no push service: registerPush issues this install a reg id (kept in preferences), or none
 * without app id and key; aliases and topics set on it are kept.
 */
public class MiPushClient {
    private static final String PREFS = "mipush_standin";

    public static void registerPush(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        if (prefs.getString("reg_id", null) == null) {
            // The Xiaomi SDK gets the reg id from its push service and hands it to the app's push
            // message receiver; here a random id is stored at once and no receiver is told.
            prefs.edit().putString("reg_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().clear().apply();
    }

    /** null before a successful registerPush. */
    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    public static void setAlias(Context context, String alias, String category) {
        update(context, "aliases", alias, true);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        update(context, "aliases", alias, false);
    }

    public static void subscribe(Context context, String topic, String category) {
        update(context, "topics", topic, true);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        update(context, "topics", topic, false);
    }

    public static Set<String> getAllAlias(Context context) {
        return new HashSet<>(prefs(context).getStringSet("aliases", new HashSet<>()));
    }

    public static Set<String> getAllTopic(Context context) {
        return new HashSet<>(prefs(context).getStringSet("topics", new HashSet<>()));
    }

    private static void update(Context context, String key, String value, boolean add) {
        Set<String> set = new HashSet<>(prefs(context).getStringSet(key, new HashSet<>()));
        if (add) {
            set.add(value);
        } else {
            set.remove(value);
        }
        prefs(context).edit().putStringSet(key, set).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
