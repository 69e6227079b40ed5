/*
 * Hands out the worker pool that lib.push keeps, so both modules use one pool.
 */
package com.dortemex.android.lib.util.manager;

/**
 * The app's worker pool: the one lib.push's ThreadPoolManager keeps.
 */
public class ThreadPoolManager {

    public static com.dortemex.android.lib.push.core.util.ThreadPoolManager getInstance() {
        // Passes the call straight through on every call, so no second pool is made here.
        return com.dortemex.android.lib.push.core.util.ThreadPoolManager.getInstance();
    }
}
