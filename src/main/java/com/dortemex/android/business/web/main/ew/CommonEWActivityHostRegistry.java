/*
 * Holds a single process-wide host delegate in a volatile static field and forwards
 * CommonEWActivity resume events to it. Each setDelegate call replaces the previous delegate, and
 * null clears it.
 */
package com.dortemex.android.business.web.main.ew;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * CommonEWActivity 宿主级代理注册中心。
 */
public final class CommonEWActivityHostRegistry {

    private static volatile ICommonEwActivityHostDelegate delegate;

    private CommonEWActivityHostRegistry() {}

    public static void setDelegate(@Nullable ICommonEwActivityHostDelegate hostDelegate) {
        delegate = hostDelegate;
    }

    @Nullable
    public static ICommonEwActivityHostDelegate getDelegate() {
        return delegate;
    }

    public static void dispatchOnResumed(@NonNull CommonEWActivity activity) {
        // The field is read once into a local, so a concurrent setDelegate(null) between the check
        // and the call cannot cause a NullPointerException.
        ICommonEwActivityHostDelegate d = delegate;
        if (d != null) {
            d.onCommonEwActivityResumed(activity);
        }
    }
}
