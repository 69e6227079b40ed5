/*
 * Runs the page half of the bridge, BridgeWebView.BRIDGE_JS, in the Rhino JavaScript engine. A
 * stub window._jsbridge.send records every string the script sends to native, and a stub document
 * makes event creation and dispatch do nothing. One script then checks that replies wait until
 * init, that native calls reach registered handlers, and that responses reach callbacks by id.
 */
package com.dortemex.android.lib.web.jsbridge;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/** the page side of the bridge, run in a JS engine with a minimal window and document */
public class BridgeScriptTest {

    @Test
    public void pageSideQueuesUntilInitThenAnswersAndCallsBack() {
        Context cx = Context.enter();
        try {
            // -1 selects Rhino's interpreter, so scripts run without generating Java classes.
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            // "window = this" makes the global scope the window, so the bridge script's window.*
            // assignments become globals that later scripts can see.
            cx.evaluateString(scope, "var window = this; var sent = [];"
                    + "window._jsbridge = {send: function(s) { sent.push(s); }};"
                    + "var document = {createEvent: function() { return {initEvent: function() {}}; }, dispatchEvent: function() {}};", "env", 1, null);
            cx.evaluateString(scope, BridgeWebView.BRIDGE_JS, "bridge", 1, null);

            // Trace: the reply to J1 is held, so before is 0; init sends it as sent[0] with
            // responseData "x!"; callHandler then sends sent[1]; answering sent[1]'s callbackId
            // with 'v' runs the callback, giving "0|…|getStorage|k|v".
            Object result = cx.evaluateString(scope, "var got = [];"
                    + "WebViewJavascriptBridge.registerHandler('thappshow', function(d, respond) { respond(d + '!'); });"
                    + "WebViewJavascriptBridge._handleMessageFromNative('{\"handlerName\":\"thappshow\",\"data\":\"x\",\"callbackId\":\"J1\"}');"
                    + "var before = sent.length;"
                    + "WebViewJavascriptBridge.init();"
                    + "WebViewJavascriptBridge.callHandler('getStorage', 'k', function(v) { got.push(v); });"
                    + "var call = JSON.parse(sent[1]);"
                    + "WebViewJavascriptBridge._handleMessageFromNative(JSON.stringify({responseId: call.callbackId, responseData: 'v'}));"
                    + "[before, sent[0], call.handlerName, call.data, got.join()].join('|')", "page", 1, null);

            assertEquals("0|{\"responseId\":\"J1\",\"responseData\":\"x!\"}|getStorage|k|v", Context.toString(result));
        } finally {
            // Must pair with Context.enter, or the thread stays attached to the Rhino context
            // after the test.
            Context.exit();
        }
    }
}
