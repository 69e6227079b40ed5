package com.dortemex.android.platform.web.thbridgejs;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dortemex.android.lib.web.thbridge.THWebView;

/**
 * JS Bridge registrars must only depend on this abstraction, not on a concrete WebView type.
 */
public interface IBridgePageRuntime {

    /**
     * Runs on the host UI thread.
     */
    void runOnMainThread(Runnable runnable);

    /**
     * Host page context. May be null.
     */
    @Nullable
    Context getContext();

    /**
     * Current page URL (or empty string if unknown).
     */
    String getPageUrl();

    /**
     * Stable value for registrars that need a per-host WebView identity.
     */
    int getBridgeIdentity();

    /** Navigate back in-page history if the host supports it; safe to no-op when not applicable. */
    void backPageIfPossible();

    /**
     * Returns a {@link THWebView} if the host has one; otherwise null.
     */
    @Nullable
    THWebView getWebViewIfPresent();

    /**
     * How the page was opened, for example {@code "web"}. Non-null.
     */
    String getEnterSource();
}
