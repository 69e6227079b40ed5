/*
 * A web view that keeps a name-to-handler map and exposes itself to page JS as WLBridge.
 * callHandler arrives on a JS thread and moves the work to the main thread. There it finds the
 * handler by name and gives it a callback that runs the reply as a javascript: URL. Handlers must
 * be registered before the page calls them.
 */
package com.dortemex.mpos.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The cashier's web view with a JS bridge: the page calls
 * {@code WLBridge.callHandler(name, data, callbackId)}; the handler registered under that name gets
 * the data, and its answer goes back through {@code window.WLBridgeCallback(callbackId, data)}.
 */
public class WLWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WLWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "WLBridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    @JavascriptInterface
    public void callHandler(final String name, final String data, final String callbackId) {
        // JS interface methods run off the main thread, while WebView calls such as loadUrl belong
        // on it, so the work is posted there.
        mainHandler.post(() -> {
            BridgeHandler handler = handlers.get(name);
            // An unregistered name is dropped, and the page's callback is never invoked.
            if (handler == null) {
                return;
            }
            // JSONObject.quote escapes quotes and backslashes, so an answer a"b becomes the
            // literal "a\"b". The window.WLBridgeCallback&& guard skips the call when the page
            // defines no callback.
            handler.handler(data, answer -> loadUrl("javascript:window.WLBridgeCallback&&window.WLBridgeCallback("
                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ");"));
        });
    }
}
