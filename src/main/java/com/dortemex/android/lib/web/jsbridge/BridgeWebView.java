/*
 * Adds a second, JSON-message bridge on top of THWebView's: each finished page load runs
 * BRIDGE_JS, which builds window.WebViewJavascriptBridge and sends page-to-app messages through
 * the _jsbridge interface. The app side keeps handlers by name in messageHandlers and one-shot
 * answer callbacks by id in responseCallbacks. A message from the page either answers an earlier
 * callHandler (it has a responseId) or calls a handler (it may carry a callbackId to answer).
 * Outgoing messages collect in startupMessages until onPageLoaded, every non-javascript: load or
 * reload starts a fresh queue, and page messages are handled on the main thread.
 */
package com.dortemex.android.lib.web.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.dortemex.android.lib.web.thbridge.THWebView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A {@link THWebView} that also speaks the WebViewJavascriptBridge protocol: when a page has loaded it
 * gets a {@code window.WebViewJavascriptBridge} (registerHandler, callHandler, init); the page calls
 * handlers registered here with {@link #registerHandler}, the app calls the page's with {@link #callHandler}.
 * Messages sent before the page has loaded wait for it.
 */
public class BridgeWebView extends THWebView {

    private static final String TAG = "BridgeWebView";
    /**
     * Interface name under which JsBridgeInterface is exposed; BRIDGE_JS builds its send call from
     * this constant, so changing it here changes both sides.
     */
    private static final String BRIDGE_NAME = "_jsbridge";
    /** the page side of the bridge, put into every loaded page */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0,received=[],defaultHandler=null;"
            + "function send(m){window." + BRIDGE_NAME + ".send(JSON.stringify(m));}"
            + "function dispatch(m){if(m.responseId){var c=callbacks[m.responseId];if(c){c(m.responseData);delete callbacks[m.responseId];}return;}"
            + "var respond=m.callbackId?function(d){send({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;if(h){h(m.data,respond);}}"
            + "var bridge=window.WebViewJavascriptBridge={"
            + "init:function(h){if(defaultHandler){return;}defaultHandler=h||function(){};var q=received;received=null;for(var i=0;i<q.length;i++){dispatch(q[i]);}},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}send(m);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);if(received){received.push(m);}else{dispatch(m);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');e.bridge=bridge;document.dispatchEvent(e);})();";

    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;
    public String mCameraFilePath;
    public OnWebProgressAndTitle progressAndTitle;
    public Handler progressHandler;

    /**
     * Handler name to handler; registerHandler may be called from any thread while
     * handleMessageFromPage reads on the main thread.
     */
    private final Map<String, BridgeHandler> messageHandlers = new ConcurrentHashMap<>();
    /**
     * Callback id to the callback waiting for the page's answer; an entry leaves only when its
     * answer arrives or on onDestroy.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new ConcurrentHashMap<>();
    /** messages to the page waiting for it to load; null once it has */
    private List<String> startupMessages = new ArrayList<>();
    /**
     * Counter behind callback ids; incremented under the view's lock so two threads never get the
     * same number.
     */
    private long uniqueId;
    private String webResourceUrl;
    /**
     * Value of the orion_swimlane header added by the one-argument loadUrl; null means no header
     * is added.
     */
    private String orionSwimlane;

    /**
     * Tells the screen how far the page has loaded and its title.
     */
    public interface OnWebProgressAndTitle {
        void onProgressChanged(WebView view, int newProgress);

        void onReceivedTitle(WebView view, String title);
    }

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs after THWebView's constructor has already enabled JavaScript and added the _dsbridge
     * interface, so both bridges are present on every page.
     */
    private void init() {
        getSettings().setDomStorageEnabled(true);
        // JsBridgeInterface.send is the page's only way in for this bridge; BRIDGE_JS calls it
        // with each message as JSON text.
        super.addJavascriptInterface(new JsBridgeInterface(), BRIDGE_NAME);
        // This client's onPageFinished calls onPageLoaded; a client that doesn't extend
        // BridgeWebViewClient leaves outgoing messages queued and the page without the bridge.
        setWebViewClient(new BridgeWebViewClient());
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null name or handler is ignored; registering a name again replaces the earlier
        // handler.
        if (handlerName != null && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the page's handler; its answer reaches the callback (may be null) on the main thread.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        // Builds {handlerName, data, callbackId}; a null handlerName or data leaves that key out,
        // because JSONObject.put with null removes the key, and the page then uses its default
        // handler.
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId;
                synchronized (this) {
                    // For example the third call gets "JAVA_CB_3_" followed by the current
                    // milliseconds; the time part keeps ids distinct across view instances'
                    // counters.
                    callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                }
                // Stored before the message can be sent, so an answer can never arrive ahead of
                // its callback.
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + handlerName, e);
            return;
        }
        queueMessage(message.toString());
    }

    private void queueMessage(String messageJson) {
        // Shares the lock with onPageLoaded's swap: a message either joins the list onPageLoaded
        // will drain or, once that list is gone, is sent directly.
        synchronized (this) {
            if (startupMessages != null) {
                startupMessages.add(messageJson);
                return;
            }
        }
        // Sent outside the lock; dispatchMessage only hands the script to the main thread.
        dispatchMessage(messageJson);
    }

    private void dispatchMessage(String messageJson) {
        // quote turns the JSON into a JavaScript string literal that the page's
        // _handleMessageFromNative parses back; until the page calls init, the page side only
        // stores it.
        final String script = "WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(messageJson) + ");";
        // This can be reached from the page's calling thread or any caller's thread;
        // runOnMainThread runs it inline on the main thread or posts it there.
        runOnMainThread(() -> evaluateJavascript(script, null));
    }

    /** the page has loaded: give it the bridge and send what waited */
    void onPageLoaded() {
        // Injected on every finished load; the script returns at once if the page already has
        // WebViewJavascriptBridge, so a repeated onPageFinished doesn't replace the page's
        // handlers.
        evaluateJavascript(BRIDGE_JS, null);
        List<String> waiting;
        synchronized (this) {
            // Swapping the list for null under the lock makes later queueMessage calls send
            // directly.
            waiting = startupMessages;
            startupMessages = null;
        }
        // Null when this page already drained its queue, as on a second onPageFinished for the
        // same load.
        if (waiting != null) {
            for (String message : waiting) {
                // BRIDGE_JS was evaluated just before on the same thread, so
                // _handleMessageFromNative exists when these run.
                dispatchMessage(message);
            }
        }
    }

    /** a message from the page: a call of a registered handler, or the answer to callHandler */
    void handleMessageFromPage(String json) {
        JSONObject message;
        try {
            // Reached on the main thread through JsBridgeInterface.send; text that isn't a JSON
            // object is logged and dropped.
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "bad bridge message " + json);
            return;
        }
        // A non-empty responseId means the page is answering an earlier callHandler rather than
        // calling a handler.
        String responseId = message.optString("responseId", "");
        if (!responseId.isEmpty()) {
            // remove makes each callback fire at most once; an unknown or already answered id is
            // ignored.
            CallBackFunction callBack = responseCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(stringOf(message, "responseData"));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", "");
        // Without a callbackId the page wants no answer, so respond does nothing; otherwise it
        // sends {responseId, responseData} back as an ordinary outgoing message.
        CallBackFunction respond = callbackId.isEmpty() ? data -> { } : data -> {
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", data);
            } catch (JSONException ignored) {
            }
            // Goes through the same queue, so an answer given after a new page load has begun
            // waits for, and goes to, that next page.
            queueMessage(response.toString());
        };
        // A message without handlerName looks up the empty name, so only a handler registered
        // under "" would receive it.
        BridgeHandler handler = messageHandlers.get(message.optString("handlerName", ""));
        if (handler != null) {
            handler.handler(stringOf(message, "data"), respond);
        } else {
            Log.e(TAG, "no handler for " + message.optString("handlerName"));
        }
    }

    private static String stringOf(JSONObject message, String key) {
        // isNull is true for a missing key as well as JSON null, both giving null; anything else
        // becomes its text, e.g. 5 gives "5" and an object gives its JSON.
        return message.isNull(key) ? null : String.valueOf(message.opt(key));
    }

    @Override
    public void loadUrl(String url) {
        // Reset first, so messages sent while the new page loads wait for its onPageLoaded.
        resetPage(url);
        // javascript: URLs run in the current page, so they are loaded without the header.
        if (orionSwimlane != null && !url.startsWith("javascript:")) {
            Map<String, String> headers = new HashMap<>();
            headers.put("orion_swimlane", orionSwimlane);
            // Goes to THWebView's two-argument loadUrl, not this class's override, so resetPage
            // isn't run a second time.
            super.loadUrl(url, headers);
            return;
        }
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        resetPage(url);
        // The swimlane header is not added here; only the caller's headers are sent.
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void reload() {
        // null means a full reset, as for a normal URL.
        resetPage(null);
        super.reload();
    }

    private synchronized void resetPage(String url) {
        // Keeps the queue for javascript: URLs; otherwise starts an empty one, dropping messages
        // still waiting for the previous page.
        if (url == null || !url.startsWith("javascript:")) {
            startupMessages = new ArrayList<>();
        }
    }

    public ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }

    public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    public ValueCallback<Uri[]> getUploadMessage() {
        return uploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri[]> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    public void setProgressAndTitle(OnWebProgressAndTitle progressAndTitle) {
        this.progressAndTitle = progressAndTitle;
    }

    /**
     * @param url the page this view shows (kept for the screens that ask)
     */
    public void setWebResourceUrl(String url) {
        this.webResourceUrl = url;
    }

    public String getWebResourceUrl() {
        return webResourceUrl;
    }

    /**
     * Sends the test swim-lane header with every page this view loads.
     */
    public void setOrionSwimlane(String orionSwimlane) {
        // Read only by the one-argument loadUrl, so it applies to loads started after this call.
        this.orionSwimlane = orionSwimlane;
    }

    /**
     * Lets the page be inspected from a desktop browser in debug builds.
     */
    public void setDebug(boolean debug) {
        // Called on the class, so it switches debugging for every web view, not just this one.
        WebView.setWebContentsDebuggingEnabled(debug);
    }

    /**
     * Ends the view for good: stops loading, drops the bridges and leaves the screen.
     */
    public void onDestroy() {
        stopLoading();
        // Clearing both maps means late page messages find no handler and late answers find no
        // callback.
        messageHandlers.clear();
        responseCallbacks.clear();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        // Last, since the view must not be used after destroy.
        destroy();
    }

    private class JsBridgeInterface {
        @JavascriptInterface
        public void send(final String json) {
            // The page calls send on a web view background thread, so handling moves to the main
            // thread, where handlers and callbacks then run.
            runOnMainThread(() -> handleMessageFromPage(json));
        }
    }

    /**
     * Puts the bridge into each loaded page. A screen that sets its own client should extend this one.
     */
    public static class BridgeWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The instanceof check lets this client be set on other web views, where it only does
            // the base handling.
            if (view instanceof BridgeWebView) {
                ((BridgeWebView) view).onPageLoaded();
            }
        }
    }
}
