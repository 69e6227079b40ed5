/*
 * Hands the monitoring SDK the application context that lib.util's ContextHolder holds; callers
 * such as DeviceUtils.memoryInfo treat a null result as having no context.
 */
package com.dortemex.android.lib.dt.core;

import android.content.Context;

import com.dortemex.android.lib.util.android.ContextHolder;

/**
 * The application context for the monitoring SDK: the one BaseApplication gives lib.util's
 * ContextHolder at start.
 */
public final class ContextHolders {

    private ContextHolders() {
    }

    public static Context getContext() {
        return ContextHolder.getContext();
    }
}
