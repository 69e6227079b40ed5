/*
 * Tests two WebView bridges without running any JavaScript. pageCalls plays the part of the page:
 * it looks up, through ShadowWebView, the Java object the bridge registered and calls it by
 * reflection, and getLastEvaluatedJavascript shows what the app last sent to the page. The first
 * test covers THWebView with its "_dsbridge" object, including calls queued before the page is
 * ready; the second covers BridgeWebView with "_jsbridge", where queued messages are sent once
 * onPageFinished runs.
 */
package com.dortemex.android.lib.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.web.thbridge.CompletionHandler;
import com.dortemex.android.lib.web.thbridge.THWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /** an app object the page calls, like the th_* api classes */
    public static class StorageApi {
        /**
         * Only methods with this annotation are callable from the page; the handler first reports
         * progress and then completes with a value built from the "key" argument.
         */
        @JavascriptInterface
        public void th_get_storage_for_key(Object args, CompletionHandler<Object> handler) {
            handler.setProgressData("busy");
            handler.complete("value of " + ((JSONObject) args).optString("key"));
        }

        public void hidden(Object args, CompletionHandler<Object> handler) {
            handler.complete("never");
        }
    }

    /**
     * getView returns the underlying platform WebView, which is cast so that Robolectric can
     * return its shadow.
     */
    private static ShadowWebView page(THWebView view) {
        return Shadows.shadowOf((android.webkit.WebView) view.getView());
    }

    /** what the page's script does: call a method of a bridge object the app put into the page */
    private static Object pageCalls(THWebView view, String bridge, String method, Object... args) throws Exception {
        Object target = page(view).getJavascriptInterface(bridge);
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                Object result = m.invoke(target, args);
                ShadowLooper.idleMainLooper();
                return result;
            }
        }
        throw new AssertionError(method);
    }

    @Test
    public void pageCallsAppMethodsAndAppCallsPageHandlersOnceItsBridgeIsReady() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        THWebView view = new THWebView(activity);
        view.addJavascriptObject(new StorageApi(), "systemapi");
        List<Object> answers = new ArrayList<>();

        // The page has not signalled readiness yet, so the call is held back: nothing is evaluated
        // and the bridge is not yet marked as called.
        view.callThHandler("th_app_show", new Object[]{"a"}, answers::add);
        assertNull(page(view).getLastEvaluatedJavascript());
        assertFalse(view.getThJsBridgeCalled());

        // The arguments carry "data" and the "_dscbstub" callback name. The synchronous return
        // reports code 0, and the async result is delivered by calling window.cb7 and then
        // deleting it.
        String sync = (String) pageCalls(view, "_dsbridge", "call", "systemapi.th_get_storage_for_key",
                "{\"data\":{\"key\":\"k\"},\"_dscbstub\":\"cb7\"}");
        assertEquals(0, new JSONObject(sync).getInt("code"));
        assertEquals("window.cb7&&window.cb7({\"code\":0,\"data\":\"value of k\"});delete window.cb7;",
                page(view).getLastEvaluatedJavascript());
        assertTrue(view.getThJsBridgeCalled());
        assertEquals(-1, new JSONObject((String) pageCalls(view, "_dsbridge", "call", "systemapi.hidden", "{}")).getInt("code"));

        // "_dsb.dsinit" is the page's ready signal and flushes the held th_app_show call as a
        // _handleMessageFromNative(...) script. The test strips that wrapper and the final ")" to
        // parse the message, whose data is the argument array written as a JSON string.
        pageCalls(view, "_dsbridge", "call", "_dsb.dsinit", "{}");
        JSONObject sent = new JSONObject(page(view).getLastEvaluatedJavascript()
                .replace("window._handleMessageFromNative(", "").replaceAll("\\)$", ""));
        assertEquals("th_app_show", sent.getString("method"));
        assertEquals("[\"a\"]", sent.getString("data"));

        // The page answers with "_dsb.returnValue", giving the callbackId from the flushed message
        // and complete true, so the app callback receives "shown" exactly once.
        pageCalls(view, "_dsbridge", "call", "_dsb.returnValue",
                "{\"data\":{\"id\":" + sent.getInt("callbackId") + ",\"data\":\"shown\",\"complete\":true}}");
        assertEquals(List.of("shown"), answers);
    }

    @Test
    public void bridgeMessagesWaitForThePageAndReachHandlersBothWays() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeWebView view = new BridgeWebView(activity);
        view.registerHandler("getStorage", (data, function) -> function.onCallBack("stored " + data));
        List<String> answers = new ArrayList<>();
        view.callHandler("thappshow", "", answers::add);
        // No page has finished loading yet, so the app's message is queued rather than evaluated.
        assertNull(page(view).getLastEvaluatedJavascript());

        // Calling onPageFinished directly flushes the queued message to the page.
        new BridgeWebView.BridgeWebViewClient().onPageFinished(view, "http://localhost/page");
        String toPage = page(view).getLastEvaluatedJavascript();
        assertTrue(toPage, toPage.startsWith("WebViewJavascriptBridge._handleMessageFromNative("));
        // 49 is the length of "WebViewJavascriptBridge._handleMessageFromNative(". The argument is
        // a quoted JSON string followed by two more characters, so wrapping it as the value of "m"
        // and reading it back removes the quoting before the message is parsed.
        String callbackId = new JSONObject(new JSONObject("{\"m\":" + toPage.substring(49, toPage.length() - 2) + "}")
                .getString("m")).getString("callbackId");

        // The page calls getStorage with callbackId cb_1, and the registered handler's answer
        // comes back tagged with responseId cb_1.
        pageCalls(view, "_jsbridge", "send", "{\"handlerName\":\"getStorage\",\"data\":\"k\",\"callbackId\":\"cb_1\"}");
        JSONObject response = new JSONObject(new JSONObject("{\"m\":" + page(view).getLastEvaluatedJavascript()
                .substring(49, page(view).getLastEvaluatedJavascript().length() - 2) + "}").getString("m"));
        assertEquals("cb_1", response.getString("responseId"));
        assertEquals("stored k", response.getString("responseData"));

        // The page answers the app's earlier message by using its callbackId as responseId, so the
        // callback from callHandler receives "ok" once.
        pageCalls(view, "_jsbridge", "send", "{\"responseId\":\"" + callbackId + "\",\"responseData\":\"ok\"}");
        assertEquals(List.of("ok"), answers);
    }
}
