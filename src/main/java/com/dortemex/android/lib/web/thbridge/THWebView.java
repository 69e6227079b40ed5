/*
 * Implements the app side of a DSBridge-style protocol over one _dsbridge interface. Page-to-app
 * calls arrive in BridgeInterface.call, which splits "namespace.method", finds the object in
 * javascriptObjects, invokes a public @JavascriptInterface method and returns a {code, data} JSON
 * string. App-to-page calls from callThHandler are numbered and wait in pendingCalls until the
 * page calls _dsb.dsinit; they are then evaluated as window._handleMessageFromNative(...). Answers
 * come back through _dsb.returnValue and reach returnHandlers by number. Every non-javascript:
 * load or reload resets the queue, and all page-bound scripts run on the main thread.
 */
package com.dortemex.android.lib.web.thbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A web view whose page and app call each other (the page through a "_dsbridge" object, DSBridge protocol):
 * the page calls "namespace.method" on objects given to {@link #addJavascriptObject}; a method taking
 * (Object, CompletionHandler) answers later, one taking (Object) answers at once. The app calls the
 * page's handlers with {@link #callThHandler}; calls made before the page's bridge is ready wait for it.
 */
public class THWebView extends WebView {

    private static final String TAG = "THWebView";
    /**
     * Name of the page-visible interface whose call method is the single entry point for every
     * page-to-app call.
     */
    private static final String BRIDGE_NAME = "_dsbridge";

    /**
     * Namespace to object; calls without a dot use "", and the bridge's own InnerApi sits at
     * "_dsb".
     */
    private final Map<String, Object> javascriptObjects = new ConcurrentHashMap<>();
    /**
     * Keyed by the number sent with each callThHandler; an entry stays until an answer marked
     * complete arrives and is not cleared on a new page.
     */
    private final Map<Integer, OnReturnValue<Object>> returnHandlers = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so posted scripts and callbacks run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** calls to the page waiting for its bridge; null once the page is ready */
    private List<String> pendingCalls = new ArrayList<>();
    /**
     * Only incremented under the view's lock; it starts at 0, so the first call gets 1.
     */
    private int callId;
    /**
     * volatile because call() sets it on the page's calling thread while getThJsBridgeCalled and
     * onNewPage use it from others.
     */
    private volatile boolean thJsBridgeCalled;

    public THWebView(Context context) {
        super(context);
        initBridge();
    }

    public THWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBridge();
    }

    public THWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBridge();
    }

    private void initBridge() {
        // Both bridges depend on page JavaScript, so it is switched on before any interface is
        // added.
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new BridgeInterface(), BRIDGE_NAME);
        // The page side reaches dsinit, returnValue and hasNativeMethod as "_dsb.dsinit" and so on
        // through call().
        addJavascriptObject(new InnerApi(), "_dsb");
    }

    /**
     * Lets the page call the object's {@link JavascriptInterface} methods as "namespace.method".
     */
    public void addJavascriptObject(Object object, String namespace) {
        // A null object is ignored; a null namespace maps to "", and adding to a used namespace
        // replaces the object.
        if (object != null) {
            javascriptObjects.put(namespace == null ? "" : namespace, object);
        }
    }

    /**
     * @return true once the page has used the bridge
     */
    public boolean getThJsBridgeCalled() {
        return thJsBridgeCalled;
    }

    public void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main thread, keeping order with the caller's own code;
        // from other threads it's posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void callThHandler(String method, Object[] args, OnReturnValue<Object> handler) {
        JSONObject call = new JSONObject();
        int id;
        synchronized (this) {
            // Taken under the lock so concurrent callers get distinct ids.
            id = ++callId;
        }
        try {
            call.put("method", method);
            call.put("callbackId", id);
            // Arguments travel as a JSON array encoded again as a string: args {1, "a"} give data
            // "[1,\"a\"]", and null args give "[]".
            call.put("data", new JSONArray(args == null ? new Object[0] : args).toString());
        } catch (JSONException e) {
            Log.e(TAG, "callThHandler " + method, e);
            return;
        }
        // Registered before the call can be sent so an answer can't arrive before its handler;
        // with no handler, returnValue ignores the answer.
        if (handler != null) {
            returnHandlers.put(id, handler);
        }
        String json = call.toString();
        // Same lock as dsinit's swap: the call either joins the list dsinit drains or, after the
        // swap, is sent directly.
        synchronized (this) {
            if (pendingCalls != null) {
                pendingCalls.add(json);
                return;
            }
        }
        dispatchToPage(json);
    }

    public void callThHandler(String method, Object[] args) {
        callThHandler(method, args, null);
    }

    public void callThHandler(String method, OnReturnValue<Object> handler) {
        callThHandler(method, null, handler);
    }

    @Override
    public void loadUrl(String url) {
        // Reset before loading so calls made during the load wait for the new page's dsinit.
        onNewPage(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        onNewPage(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void reload() {
        onNewPage(null);
        super.reload();
    }

    /** a new page has its own bridge: calls wait for it again */
    private synchronized void onNewPage(String url) {
        // javascript: URLs run in the current page, which keeps its bridge, so nothing is reset.
        if (url != null && url.startsWith("javascript:")) {
            return;
        }
        // Calls still waiting for the previous page are dropped; their return handlers stay in
        // returnHandlers.
        pendingCalls = new ArrayList<>();
        thJsBridgeCalled = false;
    }

    private void dispatchToPage(String callJson) {
        // callJson is valid JavaScript object syntax, so it is inserted as an object literal, not
        // as a string.
        evaluate("window._handleMessageFromNative(" + callJson + ")");
    }

    private void evaluate(final String script) {
        runOnMainThread(() -> evaluateJavascript(script, null));
    }

    /**
     * For example reply(0, "") gives {"code":0,"data":""} and null data gives "data":null; call()
     * uses 0 for success and -1 for every failure.
     */
    private static String reply(int code, Object data) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", code);
            ret.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException ignored) {
        }
        return ret.toString();
    }

    /** Told of each bridge method the page calls: its name, its data as text and the page's callback id. */
    public interface OnMethodCalled {
        void onMethodCalled(String methodName, String data, String calledId);
    }

    private OnMethodCalled onMethodCalled;

    public void setOnMethodCalled(OnMethodCalled onMethodCalled) {
        this.onMethodCalled = onMethodCalled;
    }

    /** the page's way in */
    private class BridgeInterface {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            // Set on every call, even one that then fails, so getThJsBridgeCalled only shows that
            // the page reached the bridge.
            thJsBridgeCalled = true;
            String namespace = "";
            // Splits at the last dot: "a.b.c" gives namespace "a.b" and method "c"; "c" alone uses
            // namespace "".
            int dot = methodName == null ? -1 : methodName.lastIndexOf('.');
            if (dot >= 0) {
                namespace = methodName.substring(0, dot);
                methodName = methodName.substring(dot + 1);
            }
            Object target = javascriptObjects.get(namespace);
            // A null method name can't be looked up; both failures answer code -1.
            if (target == null || methodName == null) {
                Log.e(TAG, "no bridge object for " + namespace + "." + methodName);
                return reply(-1, "");
            }
            Object data = null;
            String callback = null;
            try {
                // Missing arguments count as {}; malformed ones are logged and the call goes on
                // with null data and no callback.
                JSONObject args = new JSONObject(argStr == null ? "{}" : argStr);
                // data may be any JSON value, such as a JSONObject, JSONArray, String, Number or
                // Boolean, and is passed on as that object.
                data = args.has("data") && !args.isNull("data") ? args.get("data") : null;
                // _dscbstub names the page's global function that will receive an asynchronous
                // answer.
                callback = args.has("_dscbstub") ? args.getString("_dscbstub") : null;
            } catch (JSONException e) {
                Log.e(TAG, "bad arguments for " + methodName + ": " + argStr);
            }
            if (onMethodCalled != null) {
                // Notified before the method is looked up, so it also hears calls that then fail;
                // calledId is null when the page gave no _dscbstub.
                onMethodCalled.onMethodCalled(methodName, data == null ? null : String.valueOf(data), callback);
            }
            // The asynchronous form is looked up first, so a class with both overloads is always
            // called asynchronously.
            Method method = findMethod(target.getClass(), methodName, true);
            boolean async = method != null;
            if (method == null) {
                method = findMethod(target.getClass(), methodName, false);
            }
            // getMethod finds public methods only, inherited ones included; the annotation check
            // keeps other public methods out of the page's reach.
            if (method == null || !method.isAnnotationPresent(JavascriptInterface.class)) {
                Log.e(TAG, "no bridge method " + namespace + "." + methodName);
                return reply(-1, "");
            }
            try {
                if (async) {
                    // Answers code 0 at once; the real result comes later through PageCompletion.
                    method.invoke(target, data, new PageCompletion(callback));
                    return reply(0, "");
                }
                // The method's return value becomes data; a void method gives null.
                return reply(0, method.invoke(target, data));
            } catch (Exception e) {
                // invoke wraps the method's own exceptions, and those are answered with -1 like
                // lookup failures.
                Log.e(TAG, "bridge method " + namespace + "." + methodName + " failed", e);
                return reply(-1, "");
            }
        }

        private Method findMethod(Class<?> type, String name, boolean async) {
            try {
                // Parameter types must match exactly: a method declared with String or JSONObject
                // instead of Object is not found.
                return async ? type.getMethod(name, Object.class, CompletionHandler.class)
                        : type.getMethod(name, Object.class);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
    }

    /** sends an async method's answer to the page's callback */
    private class PageCompletion implements CompletionHandler<Object> {
        /**
         * Null when the page sent no _dscbstub; send then drops every answer.
         */
        private final String callback;

        PageCompletion(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean done) {
            if (callback == null) {
                return;
            }
            // With callback "cb_1" and value 5 this gives
            // window.cb_1&&window.cb_1({"code":0,"data":5}); the && skips the call when the page
            // no longer has the function.
            String script = String.format("window.%s&&window.%s(%s);", callback, callback, reply(0, value));
            if (done) {
                // Only completion deletes the global, so progress leaves it for later values and a
                // second complete finds nothing to call.
                script += "delete window." + callback + ";";
            }
            // complete may be called from any thread, so the script goes through evaluate's
            // main-thread hop.
            evaluate(script);
        }
    }

    /** the bridge's own methods that the page's side calls */
    private class InnerApi {

        /** the page's bridge is ready: send what waited */
        @JavascriptInterface
        public void dsinit(Object args) {
            List<String> waiting;
            synchronized (THWebView.this) {
                // Nulling the list under the lock makes later callThHandler calls dispatch
                // directly; a second dsinit finds null and sends nothing.
                waiting = pendingCalls;
                pendingCalls = null;
            }
            if (waiting != null) {
                for (String call : waiting) {
                    // Dispatched in the order they were queued.
                    dispatchToPage(call);
                }
            }
        }

        /** a page handler's answer to {@link #callThHandler} */
        @JavascriptInterface
        @SuppressWarnings("unchecked")
        public void returnValue(Object args) {
            // call() passes parsed JSON, so anything but an object, including missing or null
            // data, is ignored.
            if (!(args instanceof JSONObject)) {
                return;
            }
            JSONObject ret = (JSONObject) args;
            // A missing id becomes -1, which callThHandler doesn't hand out while callId counts up
            // from 1.
            int id = ret.optInt("id", -1);
            final OnReturnValue<Object> handler = returnHandlers.get(id);
            if (handler == null) {
                return;
            }
            final Object value = ret.isNull("data") ? null : ret.opt("data");
            // complete defaults to true; a page that sends complete:false keeps the handler for
            // more values.
            if (ret.optBoolean("complete", true)) {
                returnHandlers.remove(id);
            }
            // The handler runs on the main thread whatever thread the page called from.
            runOnMainThread(() -> handler.onValue(value));
        }

        @JavascriptInterface
        public boolean hasNativeMethod(Object args) {
            if (!(args instanceof JSONObject)) {
                return false;
            }
            String name = ((JSONObject) args).optString("name");
            // type is "all" by default; "asyn" and "syn" narrow the match, and any other value
            // finds nothing.
            String type = ((JSONObject) args).optString("type", "all");
            // Same last-dot split as call(); a missing name is "" and looks up the "" namespace.
            int dot = name.lastIndexOf('.');
            Object target = javascriptObjects.get(dot >= 0 ? name.substring(0, dot) : "");
            if (target == null) {
                return false;
            }
            String method = name.substring(dot + 1);
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
                    // Counts parameters only; call() instead requires exactly (Object) or (Object,
                    // CompletionHandler).
                    boolean async = m.getParameterTypes().length == 2;
                    if ("all".equals(type) || (async && "asyn".equals(type)) || (!async && "syn".equals(type))) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
