/*
 * Base for bridge modules: each one gives a module name and public @JSBridgeMethod methods, and
 * JsBridge calls setUp before invoking any of them. getUiCallback finds the nearest
 * JSMakeUICallback among the web view's view parents, so a module inside a CommonWebView reaches
 * that view's updateUI.
 */
package cn.DorteMex.bridge.jsbridge.module;

import android.content.Context;
import android.view.ViewParent;

import cn.DorteMex.bridge.JSMakeUICallback;

import com.tencent.smtt.sdk.WebView;

/**
 * A group of bridge methods a page reaches as {@code <protocol>.<moduleName>.<method>}. One
 * instance per web view; the bridge sets its context and web view before any call.
 */
public abstract class JsModule {
    /**
     * Package-private and overwritten by setUp on each call; between calls they keep the last web
     * view.
     */
    Context mContext;
    WebView mWebView;

    public abstract String getModuleName();

    public Context getContext() {
        return mContext;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * The UI callback of the container that holds the web view (its CommonWebView, which hands on
     * to the page fragment); null when the web view is in no container.
     */
    public JSMakeUICallback getUiCallback() {
        // Walks up from the direct parent, and the first ancestor that implements JSMakeUICallback
        // wins, so an inner container is found before an outer one.
        for (ViewParent p = mWebView == null ? null : mWebView.getParent(); p != null; p = p.getParent()) {
            if (p instanceof JSMakeUICallback) {
                return (JSMakeUICallback) p;
            }
        }
        // Also null before the first setUp, while mWebView is unset.
        return null;
    }

    /** Called by the bridge before each call: the page's context and web view. */
    public void setUp(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }
}
