/*
 * Thin wrapper over one SharedPreferences file, looked up on each call through the SDK's context.
 * EWSDK must therefore hold a context before any method runs.
 */
package cn.DorteMex.ew.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.DorteMex.ew.arch.EWSDK;

/**
 * Key-value storage that H5 pages keep on the app side (EWCommonModule), in its own prefs file.
 */
public class AppLocalStorageImpl {
    private static final String PREFS = "ew_app_local_storage";
    private static final AppLocalStorageImpl INSTANCE = new AppLocalStorageImpl();

    public static AppLocalStorageImpl getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Fetched on each call rather than cached. Android returns the same prefs object for the
        // same file name.
        return EWSDK.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setItem(String key, String value) {
        // apply writes to disk asynchronously, but the in-memory value is updated at once, so a
        // read right after sees it.
        prefs().edit().putString(key, value).apply();
    }

    public String getItem(String key) {
        // Null when the key was never set or has been removed.
        return prefs().getString(key, null);
    }

    public void removeItem(String key) {
        prefs().edit().remove(key).apply();
    }

    public void removeAllData() {
        // Clears only this file, leaving the SDK's other prefs alone.
        prefs().edit().clear().apply();
    }
}
