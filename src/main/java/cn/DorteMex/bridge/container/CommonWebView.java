/*
 * Assembles one container view. It takes a web view from WebViewCachePool, makes sure it has a
 * CommonWebViewClient, and gives it a fresh chrome client with a new JsBridge. The web view then
 * fills this FrameLayout. JsModule.getUiCallback walks the view parents looking for a
 * JSMakeUICallback, so this view is what modules find; it passes updateUI on to the callback set
 * with setJSMakeUiCallback.
 */
package cn.DorteMex.bridge.container;

import android.content.Context;
import android.widget.FrameLayout;

import cn.DorteMex.bridge.JSActionCallback;
import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.container.lifecycle.WebLifeCycleImpl;
import cn.DorteMex.bridge.jsbridge.JsBridge;
import cn.DorteMex.bridge.preload.WebViewCachePool;

import java.util.Map;

/**
 * The view of a web container: a web view from the pool with the EW bridge (CommonWebChromeClient
 * over a JsBridge with the registered modules) and the lifecycle events of the page. UI changes the
 * page asks for go to the container's JSMakeUICallback.
 */
public class CommonWebView extends FrameLayout implements JSMakeUICallback {
    private final THWebview webView;
    private final WebLifeCycleImpl webLifeCycle;
    private JSMakeUICallback uiCallback;

    public CommonWebView(Context context) {
        super(context);
        webView = WebViewCachePool.getInstance(context).acquire(context);
        // A pooled web view may already carry a CommonWebViewClient with its callbacks and
        // collected resources; only a missing or different client is replaced.
        if (!(webView.getWebViewClient() instanceof CommonWebViewClient)) {
            webView.setWebViewClient(new CommonWebViewClient());
        }
        // The chrome client is always replaced, so each container gets its own bridge with new
        // module instances.
        webView.setWebChromeClient(new CommonWebChromeClient(JsBridge.loadModule()));
        webLifeCycle = new WebLifeCycleImpl(webView);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public THWebview getWebView() {
        return webView;
    }

    public WebLifeCycleImpl getWebLifeCycle() {
        return webLifeCycle;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    public void setJSMakeUiCallback(JSMakeUICallback callback) {
        this.uiCallback = callback;
    }

    @Override
    public void updateUI(Action action, String data, JSActionCallback callback) {
        // With no callback set, the action is dropped and its JSActionCallback is never called.
        if (uiCallback != null) {
            uiCallback.updateUI(action, data, callback);
        }
    }
}
