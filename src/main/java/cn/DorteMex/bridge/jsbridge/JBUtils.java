/*
 * Builds JavaScript text and evaluates it in a web view, directly on the main thread or posted to
 * it from other threads. callJsMethod writes a call and turns each argument into script text
 * through toJs. sendMessage calls __event on the bridge object named by the protocol, guarded so
 * nothing runs when the page lacks that object.
 */
package cn.DorteMex.bridge.jsbridge;

import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs script in a page: calls a page function, or sends the page an event on the bridge object.
 */
public class JBUtils {

    /**
     * Calls the page's global function with the arguments (strings go as JS strings, others as
     * JSON values).
     */
    public static void callJsMethod(String method, WebView webView, Object... args) {
        // Example: callJsMethod("f", wv, "a", 2, null) evaluates f("a",2,null);.
        StringBuilder js = new StringBuilder(method).append('(');
        // A null array gives a call with no arguments.
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    js.append(',');
                }
                js.append(toJs(args[i]));
            }
        }
        evaluate(webView, js.append(");").toString());
    }

    /**
     * Fires event {@code type} on the page's document; its {@code data} is the given text.
     */
    public static void sendMessage(String type, WebView webView, String data) {
        String bridge = "window." + JsBridgeConfig.getSetting().getProtocol();
        // With the default protocol the text is
        // window.JsBridge&&window.JsBridge.__event("thappshow",""); the && stops it when the
        // object is not yet defined. A null data is sent as an empty string.
        evaluate(webView, bridge + "&&" + bridge + ".__event(" + JSONObject.quote(type) + "," + JSONObject.quote(data == null ? "" : data) + ");");
    }

    static String toJs(Object arg) {
        if (arg == null) {
            return "null";
        }
        if (arg instanceof String) {
            // JSONObject.quote escapes quotes, backslashes and control characters, so the text
            // stays one JS string literal.
            return JSONObject.quote((String) arg);
        }
        // These print as JS literals or JSON; any other object is sent as the quoted text of its
        // toString.
        if (arg instanceof Number || arg instanceof Boolean || arg instanceof JSONObject || arg instanceof JSONArray) {
            return arg.toString();
        }
        return JSONObject.quote(String.valueOf(arg));
    }

    /** On the main thread at once, else posted to the web view. */
    static void evaluate(final WebView webView, final String js) {
        if (webView == null) {
            return;
        }
        // evaluateJavascript is called with a null result callback, so any value the script
        // returns is dropped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.post(() -> webView.evaluateJavascript(js, null));
        }
    }
}
