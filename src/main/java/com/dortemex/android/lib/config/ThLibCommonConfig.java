/*
 * Singleton store of remote configs keyed by name, held as one fastjson object. It is loaded from
 * SharedPreferences in init and rewritten there after every successful fetch. init must run first;
 * until then requests fail at once. Fetches go through the app-supplied ThLibConfigHttp with a
 * body of app and device identifiers. A whole-set fetch replaces the map, while a single-key fetch
 * merges one entry. Reads and writes of the map share the instance lock, and listeners are called
 * outside it.
 */
package com.dortemex.android.lib.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

/**
 * The app's remote switches and configs, by key. {@link #onResumeConfig} fetches them all from the
 * config service, {@link #asyncCommonConfig} fetches one; both keep what they get (also across
 * restarts), which the sync reads answer from. A config is a JSON object such as {"isOn":true,...}.
 */
public class ThLibCommonConfig {

    /** path of the config service under the host given to init */
    static final String CONFIG_PATH = "/commonConfig/queryConfigs";
    /**
     * The preference file and key under which the whole map is stored as one JSON string.
     */
    private static final String SP_NAME = "th_lib_common_config";
    private static final String SP_KEY_CONFIGS = "configs";

    private static final ThLibCommonConfig INSTANCE = new ThLibCommonConfig();

    private Application application;
    private ThLibConfigHttp http;
    private String host;
    private String appId;
    /** key -> config, the last that the service gave */
    private JSONObject configs = new JSONObject();

    public static ThLibCommonConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Calling this again swaps the collaborators and reloads the kept map from preferences.
     */
    public synchronized void init(Application application, ThLibConfigHttp http, String host, String appId) {
        this.application = application;
        this.http = http;
        this.host = host;
        this.appId = appId;
        // Missing or unparsable saved text gives an empty map, so a first launch starts with no
        // configs.
        JSONObject saved = parse(prefs().getString(SP_KEY_CONFIGS, null));
        configs = saved != null ? saved : new JSONObject();
    }

    /**
     * Fetches every config of the app; the listener (may be null) gets the service's answer.
     */
    public void onResumeConfig(final ThLibConfigHttpListener listener) {
        // A null key asks for every config, because request then sends an empty configKeys array.
        request(null, new ThLibConfigHttpListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject all = parse(response);
                // An unparsable answer becomes a failure, so the kept map is never replaced by
                // nothing.
                if (all == null) {
                    fail(-1, "bad config response");
                    return;
                }
                synchronized (ThLibCommonConfig.this) {
                    // The answer replaces the map wholesale: a key missing from it is forgotten,
                    // not carried over from before.
                    configs = all;
                    save();
                }
                if (listener != null) {
                    // The listener gets the raw response text, not the parsed map, after the save
                    // has been queued.
                    listener.onSuccess(response);
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (listener != null) {
                    listener.fail(code, msg);
                }
            }
        });
    }

    /**
     * Fetches the config of one key; the listener gets it as a JSON string.
     */
    public void asyncCommonConfig(final String key, final ThLibConfigHttpListener listener) {
        request(key, new ThLibConfigHttpListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject all = parse(response);
                // The answer is expected as an object keyed by name, whose entry may be an object
                // or JSON text (see toJson). For example, {"k":"{\"isOn\":true}"} stores
                // {"isOn":true} under k.
                JSONObject config = all == null ? null : toJson(all.get(key));
                if (config == null) {
                    // A missing or unparsable entry fails without touching the kept map, so an
                    // earlier value of this key stays readable.
                    fail(-1, "no config for " + key);
                    return;
                }
                synchronized (ThLibCommonConfig.this) {
                    // Only this key is replaced; other kept configs stay as they were.
                    configs.put(key, config);
                    save();
                }
                if (listener != null) {
                    // The listener receives only this entry, re-serialised, not the whole
                    // response.
                    listener.onSuccess(config.toJSONString());
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (listener != null) {
                    listener.fail(code, msg);
                }
            }
        });
    }

    /**
     * @return the kept config of key, or null when there is none
     */
    public synchronized JSONObject syncConfigJson(String key) {
        // Answers from the kept map only, with no network call. A string entry is parsed anew on
        // every read.
        return toJson(configs.get(key));
    }

    /**
     * @return the kept config of key as the last fetch left it, or null when there is none
     */
    public JSONObject syncCurrentConfigJson(String key) {
        return syncConfigJson(key);
    }

    /**
     * @return true when the config of key is on ({"isOn":true})
     */
    public boolean getCurrentSwitchByKey(String key) {
        JSONObject config = syncCurrentConfigJson(key);
        // A missing config reads as off, and so does one without isOn, since getBooleanValue gives
        // false for an absent value.
        return config != null && config.getBooleanValue("isOn");
    }

    private void request(String key, ThLibConfigHttpListener listener) {
        // Copied into a local so the null check and the later call see the same client even if
        // init runs in between.
        ThLibConfigHttp http = this.http;
        // Before init, or with an empty host, the listener is failed synchronously on the calling
        // thread with code -1.
        if (http == null || TextUtils.isEmpty(host)) {
            listener.fail(-1, "ThLibCommonConfig not initialised");
            return;
        }
        JSONObject body = new JSONObject();
        body.put("appId", appId);
        body.put("shopId", http.getShopId());
        body.put("deviceId", http.getDeviceId());
        body.put("appVersion", http.getAppVersion());
        body.put("appBuildCode", http.getAppBuildCode());
        // An empty array asks for a full fetch; a one-element array asks for a single key.
        body.put("configKeys", key == null ? new JSONArray() : new JSONArray(Collections.singletonList(key)));
        // The URL is host followed directly by CONFIG_PATH, so a host "h" gives
        // "h/commonConfig/queryConfigs". A trailing slash on host would double the slash.
        http.requestUrl(host + CONFIG_PATH, body, listener);
    }

    private static JSONObject parse(String response) {
        try {
            // Any exception during parsing, including text that is not an object, gives null
            // instead of throwing.
            return JSON.parseObject(response);
        } catch (Exception e) {
            return null;
        }
    }

    /** a config may come as an object or as its JSON text */
    private static JSONObject toJson(Object value) {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            return parse((String) value);
        }
        // Other types, such as numbers, booleans or arrays, count as no config.
        return null;
    }

    private void save() {
        // Without init there is no application, so the save is skipped and the change lives only
        // in memory.
        if (application != null) {
            // apply writes in the background. The in-memory map is already current, so reads never
            // wait for the write.
            prefs().edit().putString(SP_KEY_CONFIGS, configs.toJSONString()).apply();
        }
    }

    private SharedPreferences prefs() {
        // Needs init to have set application. save guards against that, and init sets it just
        // before its own call.
        return application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
