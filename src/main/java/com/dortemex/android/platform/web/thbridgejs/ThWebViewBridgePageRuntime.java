/*
 * Adapts one THWebView to IBridgePageRuntime, forwarding each bridge operation to it. Every method
 * tolerates a null WebView by doing nothing or by returning a neutral value: a null context, an
 * empty URL or an identity of 0.
 */
package com.dortemex.android.platform.web.thbridgejs;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dortemex.android.lib.web.thbridge.THWebView;

/**
 * Thin adapter: exposes only bridge-facing operations over a {@link THWebView} host.
 */
public final class ThWebViewBridgePageRuntime implements IBridgePageRuntime {

    /** Enter source reported for THWebView hosts. */
    public static final String ENTER_SOURCE_WEB = "web";

    private final THWebView webView;

    public ThWebViewBridgePageRuntime(THWebView webView) {
        this.webView = webView;
    }

    @Override
    public void runOnMainThread(Runnable runnable) {
        if (webView != null && runnable != null) {
            webView.runOnMainThread(runnable);
        }
    }

    @Nullable
    @Override
    public Context getContext() {
        return webView != null ? webView.getContext() : null;
    }

    @Override
    public String getPageUrl() {
        if (webView == null) {
            return "";
        }
        String url = webView.getUrl();
        // A null URL from the WebView is also reported as an empty string, so callers never
        // receive null.
        return url != null ? url : "";
    }

    @Override
    public int getBridgeIdentity() {
        // The identity is the WebView's hashCode, so two runtimes wrapping the same WebView report
        // the same value.
        return webView != null ? webView.hashCode() : 0;
    }

    @Override
    public void backPageIfPossible() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Nullable
    @Override
    public THWebView getWebViewIfPresent() {
        return webView;
    }

    @Override
    public String getEnterSource() {
        return ENTER_SOURCE_WEB;
    }
}
