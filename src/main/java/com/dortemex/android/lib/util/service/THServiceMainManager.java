/*
 * Looks up a ServiceCreator by key in THServiceManager's shared SERVICE_CLASSES map and passes the
 * caller's params to its create method; init only logs how many entries that map holds.
 */
package com.dortemex.android.lib.util.service;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * The host's side of THServiceManager: finds the creator registered for a key in
 * THServiceManager.SERVICE_CLASSES and lets it make the service.
 */
public class THServiceMainManager {
    private static final String TAG = "THServiceMainManager";

    public static void init() {
        Log.i(TAG, "services registered: " + THServiceManager.SERVICE_CLASSES.size());
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> T findTargetClass(Object key, Object... params) {
        ServiceCreator creator = THServiceManager.SERVICE_CLASSES.get(key);
        if (creator == null) {
            Log.i(TAG, "Cannot get Service " + key + ", get serviceCreator failed!");
            // A key with no creator is logged and gives null, so callers must check the result.
            return null;
        }
        // The cast is unchecked: a creator whose product isn't a T fails with ClassCastException
        // where the caller uses the result, not here.
        return (T) creator.create(params);
    }
}
