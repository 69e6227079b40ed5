package cn.DorteMex.bridge.jsbridge.module;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * A group of bridge methods a page reaches as {@code <protocol>.<moduleName>.<method>}. One
 * instance per web view; the bridge sets its context and web view before any call.
 */
public abstract class JsModule {
    Context mContext;
    WebView mWebView;

    public abstract String getModuleName();

    public Context getContext() {
        return mContext;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /** Called by the bridge before each call: the page's context and web view. */
    public void setUp(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }
}
