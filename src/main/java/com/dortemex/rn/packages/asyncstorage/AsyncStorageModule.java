/*
 * Backs the JS AsyncStorage calls with one SharedPreferences file. Each call opens the file by
 * name, reads or batches changes in an editor, and then invokes the callback with a null error.
 * Writes use apply, so the callback runs as soon as memory is updated, before the disk write ends.
 */
package com.dortemex.rn.packages.asyncstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;

/**
 * "RNCAsyncStorage": string key-value pairs kept in the app's "RNAsyncStorage" preferences, with
 * the JS AsyncStorage calls (callback(error, result)).
 */
public class AsyncStorageModule extends ReactContextBaseJavaModule {

    /**
     * Package-private, so other code in this package can open the same preferences file.
     */
    static final String PREFS = "RNAsyncStorage";

    public AsyncStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNCAsyncStorage";
    }

    /**
     * Looked up on every call instead of cached.
     */
    private SharedPreferences prefs() {
        return getReactApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** callback(null, [[key, value or null], ...]) */
    @ReactMethod
    public void multiGet(ReadableArray keys, Callback callback) {
        SharedPreferences prefs = prefs();
        WritableArray result = Arguments.createArray();
        for (int i = 0; i < keys.size(); i++) {
            WritableArray pair = Arguments.createArray();
            pair.pushString(keys.getString(i));
            // A key that was never stored yields null as its value instead of an error.
            pair.pushString(prefs.getString(keys.getString(i), null));
            result.pushArray(pair);
        }
        callback.invoke(null, result);
    }

    /** pairs: [[key, value], ...]; callback(null) */
    @ReactMethod
    public void multiSet(ReadableArray pairs, Callback callback) {
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < pairs.size(); i++) {
            ReadableArray pair = pairs.getArray(i);
            // A repeated key in one batch keeps the last value, because the editor applies puts in
            // order.
            editor.putString(pair.getString(0), pair.getString(1));
        }
        // apply updates memory at once and writes to disk in the background, so a multiGet right
        // after sees the new values.
        editor.apply();
        // The cast passes one null argument, so JS sees a null error rather than an empty argument
        // list.
        callback.invoke((Object) null);
    }

    @ReactMethod
    public void multiRemove(ReadableArray keys, Callback callback) {
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < keys.size(); i++) {
            // Removing a key that is not stored has no effect.
            editor.remove(keys.getString(i));
        }
        editor.apply();
        callback.invoke((Object) null);
    }

    @ReactMethod
    public void clear(Callback callback) {
        prefs().edit().clear().apply();
        callback.invoke((Object) null);
    }

    @ReactMethod
    public void getAllKeys(Callback callback) {
        WritableArray keys = Arguments.createArray();
        // Keys come from getAll, in the map's order, which callers should not rely on.
        for (String key : prefs().getAll().keySet()) {
            keys.pushString(key);
        }
        callback.invoke(null, keys);
    }
}
