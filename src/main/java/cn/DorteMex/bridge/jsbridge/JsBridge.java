/*
 * Owns the modules of one web view, keyed by module name, and serves both directions of the
 * bridge. loadModule creates the modules from JsBridgeConfig, and bridgeJs writes the page script
 * that sends calls through prompt(). callJsPrompt parses such a call, finds the annotated method
 * by name and signature, sets up the module with the web view, and invokes it. Answers and errors
 * go back through window.<protocol>.__callback with the call's id; errors are also logged and
 * tracked.
 */
package cn.DorteMex.bridge.jsbridge;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.text.TextUtils;

import cn.DorteMex.bridge.jsbridge.module.JBCallback;
import cn.DorteMex.bridge.jsbridge.module.JSBridgeMethod;
import cn.DorteMex.bridge.jsbridge.module.JsModule;
import cn.DorteMex.ew.track.Tracker;
import cn.DorteMex.ew.util.LogUtil;

import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bridge of one web view. A page calls native code through prompt() with
 * {@code <protocol>://{"module":..,"method":..,"params":"..","callbackId":".."}} (the script of
 * bridgeJs() defines {@code window.<protocol>.<module>.<method>(params, callback)} for this);
 * the chrome client hands the prompt to callJsPrompt, which runs the module method marked
 * {@link JSBridgeMethod}. What the method gives its JBCallback goes back to the page's callback.
 */
public class JsBridge {
    /**
     * Insertion order is kept, so the script defines modules in registration order; a second
     * module with the same name replaces the first one's instance.
     */
    private final Map<String, JsModule> modules = new LinkedHashMap<>();

    private JsBridge() {
    }

    /** A bridge with a new instance of each module registered in JsBridgeConfig. */
    public static JsBridge loadModule() {
        JsBridge bridge = new JsBridge();
        for (Class<? extends JsModule> cls : JsBridgeConfig.getSetting().getDefaultModules()) {
            try {
                // Each module needs a public no-argument constructor; a class without one is
                // logged and left out, and the other modules still load.
                JsModule module = cls.newInstance();
                bridge.modules.put(module.getModuleName(), module);
            } catch (Exception e) {
                LogUtil.e("JsBridge cannot create module " + cls.getName() + ": " + e.getMessage());
            }
        }
        return bridge;
    }

    public boolean isBridgeMessage(String message) {
        return message != null && message.startsWith(prefix());
    }

    private static String prefix() {
        // The protocol is read on every call, so a change applies to later calls and scripts.
        return JsBridgeConfig.getSetting().getProtocol() + "://";
    }

    /**
     * Runs the call a page made. Returns "" for a call that was run, else the error (which also
     * goes to the page's callback).
     */
    public String callJsPrompt(String message, final WebView webView) {
        // Text that is not a bridge call gives "" without running anything.
        if (!isBridgeMessage(message)) {
            return "";
        }
        String moduleName = "";
        String methodName = "";
        String params = "";
        final String callbackId;
        try {
            JSONObject call = new JSONObject(message.substring(prefix().length()));
            moduleName = call.optString("module");
            methodName = call.optString("method");
            params = call.optString("params");
            callbackId = call.optString("callbackId");
        } catch (Exception e) {
            // A parse failure has no callbackId, so the page sees the error only as prompt()'s
            // return value; methodName is still empty at this point.
            return error("bad bridge call", methodName, params, e.getMessage(), webView);
        }
        JsModule module = modules.get(moduleName);
        // A missing module and a method lacking the annotation or the (String, JBCallback)
        // signature both end up here as not found.
        Method method = module == null ? null : findMethod(module.getClass(), methodName);
        if (method == null) {
            String err = error("no such bridge method", moduleName + "." + methodName, params, "not found", webView);
            answer(webView, callbackId, err);
            return err;
        }
        // The module instance is shared by every call from this web view, so its context and web
        // view are set again before each call. A MutableContextWrapper is unwrapped to the context
        // it currently wraps.
        module.setUp(unwrap(webView.getContext()), webView);
        // The module may call this later or from another thread, because answering goes through
        // JBUtils.evaluate. The page script deletes the id on first use, so a second apply reaches
        // no callback.
        JBCallback callback = args -> answer(webView, callbackId, toResult(args));
        try {
            // prompt() returns "" whether the method answers before or after returning, so results
            // reach the page only through its callback.
            method.invoke(module, params, callback);
            return "";
        } catch (Exception e) {
            // invoke wraps the method's own exception in an InvocationTargetException; its cause
            // carries the real message.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            String err = error("bridge method failed", moduleName + "." + methodName, params, String.valueOf(cause.getMessage()), webView);
            answer(webView, callbackId, err);
            return err;
        }
    }

    /** The page script defining {@code window.<protocol>} and its module methods. */
    public String bridgeJs() {
        String p = JsBridgeConfig.getSetting().getProtocol();
        // The script returns at once if window[P] already has __injected, so repeated injection
        // keeps the existing object and its pending callbacks. call() gives each function callback
        // an id cb0, cb1, … and stores it in cbs. It sends params as they are when they are a
        // string, and as JSON otherwise ({} for none). __callback runs and deletes one stored
        // callback, and __event fires a document event that carries the data.
        StringBuilder js = new StringBuilder("(function(P){if(window[P]&&window[P].__injected)return;var cbs={},n=0;")
                .append("var b={__injected:true,")
                .append("call:function(m,f,p,cb){var id='';if(typeof cb==='function'){id='cb'+(n++);cbs[id]=cb;}")
                .append("return prompt(P+'://'+JSON.stringify({module:m,method:f,params:typeof p==='string'?p:JSON.stringify(p||{}),callbackId:id}));},")
                .append("__callback:function(id,d){var c=cbs[id];if(c){delete cbs[id];c(d);}},")
                .append("__event:function(t,d){var e=document.createEvent('Events');e.initEvent(t,false,false);e.data=d;document.dispatchEvent(e);}};");
        for (Map.Entry<String, JsModule> entry : modules.entrySet()) {
            js.append("b[").append(JSONObject.quote(entry.getKey())).append("]={");
            boolean first = true;
            // getMethods lists public methods, inherited ones included. The signature is not
            // checked here, so an annotated method with other parameters appears in the page but
            // answers not found.
            for (Method m : entry.getValue().getClass().getMethods()) {
                JSBridgeMethod mark = m.getAnnotation(JSBridgeMethod.class);
                if (mark == null) {
                    continue;
                }
                String name = callName(m, mark);
                // Example: module common with onH5Load gives
                // b["common"]={"onH5Load":function(p,cb){return
                // b.call("common","onH5Load",p,cb);}};.
                js.append(first ? "" : ",").append(JSONObject.quote(name))
                        .append(":function(p,cb){return b.call(").append(JSONObject.quote(entry.getKey())).append(',')
                        .append(JSONObject.quote(name)).append(",p,cb);}");
                first = false;
            }
            js.append("};");
        }
        // The protocol is passed in as P, so with the default setting the object is
        // window["JsBridge"].
        return js.append("window[P]=b;})(").append(JSONObject.quote(p)).append(");").toString();
    }

    /** Defines the page's bridge object (idempotent in the page). */
    public void injectJs(WebView webView) {
        // Runs after every page finish unless the page brings its own object; the script's guard
        // turns repeats into no-ops.
        JBUtils.evaluate(webView, bridgeJs());
    }

    private static Method findMethod(Class<?> cls, String name) {
        for (Method m : cls.getMethods()) {
            JSBridgeMethod mark = m.getAnnotation(JSBridgeMethod.class);
            if (mark != null && callName(m, mark).equals(name)) {
                Class<?>[] types = m.getParameterTypes();
                // Only this exact parameter list can take the two arguments callJsPrompt passes.
                // If two methods qualify, whichever getMethods lists first is used.
                if (types.length == 2 && types[0] == String.class && types[1] == JBCallback.class) {
                    return m;
                }
            }
        }
        return null;
    }

    private static String callName(Method m, JSBridgeMethod mark) {
        // For example, @JSBridgeMethod(methodName = "load") makes a method callable from the page
        // as load.
        return TextUtils.isEmpty(mark.methodName()) ? m.getName() : mark.methodName();
    }

    /** The page is answered with one value as is, with several as a JSON array. */
    private static Object toResult(Object[] args) {
        // Examples: apply() sends "", apply("x") sends "x", and apply(1, "x") sends the array
        // [1,"x"].
        if (args == null || args.length == 0) {
            return "";
        }
        if (args.length == 1) {
            return args[0] == null ? "" : args[0];
        }
        JSONArray array = new JSONArray();
        for (Object arg : args) {
            array.put(arg);
        }
        return array;
    }

    private static void answer(WebView webView, String callbackId, Object data) {
        // A page call made without a function callback has an empty id, so no answer is sent.
        if (!TextUtils.isEmpty(callbackId)) {
            // The id and data go through JBUtils.toJs, so a String result reaches the page
            // callback as a JS string and a JSONObject arrives as an object.
            JBUtils.callJsMethod("window." + JsBridgeConfig.getSetting().getProtocol() + ".__callback", webView, callbackId, data);
        }
    }

    private static String error(String reason, String func, String params, String message, WebView webView) {
        LogUtil.e("JsBridge " + reason + " " + func + ": " + message);
        Tracker tracker = Tracker.getInstance();
        // Tracking is skipped when Tracker.getInstance() gives null.
        if (tracker != null) {
            tracker.actErrorTrack(reason, func, params, message, webView == null ? "" : webView.getUrl());
        }
        try {
            // Example: an unknown common.foo gives {"success":false,"errorMsg":"no such bridge
            // method: common.foo"}.
            return new JSONObject().put("success", false).put("errorMsg", reason + ": " + func).toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static Context unwrap(Context context) {
        // Only one level is unwrapped; any other context is used as it is.
        return context instanceof MutableContextWrapper ? ((MutableContextWrapper) context).getBaseContext() : context;
    }
}
