package cn.DorteMex.bridge.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import cn.DorteMex.bridge.container.CommonWebChromeClient;
import cn.DorteMex.bridge.container.EwContainerView;
import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.ew.EwTestHost;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page's bridge call (prompt) in an EW container is run by the registered module and
 * answered through the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private THWebview webView;
    private CommonWebChromeClient chrome;
    /**
     * Set by the fake JsPromptResult's confirm(String); a test resets it to null to detect a
     * prompt that was never confirmed.
     */
    private String confirmed;

    @Before
    public void setUp() {
        new EwTestHost(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EwContainerView container = new EwContainerView(activity);
        webView = container.getWebView();
        chrome = (CommonWebChromeClient) webView.getWebChromeClient();
    }

    private String call(String module, String method, String params, String callbackId) {
        // params travels as a JSON string, not an object, so JSONObject.quote escapes it:
        // {"key":"k"} becomes "{\"key\":\"k\"}" inside the message.
        String message = "THBridge://{\"module\":\"" + module + "\",\"method\":\"" + method + "\",\"params\":" + org.json.JSONObject.quote(params) + ",\"callbackId\":\"" + callbackId + "\"}";
        // onJsPrompt must return true for a bridge message, meaning the prompt was handled.
        assertTrue(chrome.onJsPrompt(webView, "file://index.html", message, "", result()));
        return confirmed;
    }

    private String lastScript() {
        return shadowOf((WebView) webView.getView()).getLastEvaluatedJavascript();
    }

    @Test
    public void callsTheModuleAndAnswersThePageCallback() {
        // A successful set confirms the prompt with an empty string. The real answer reaches the
        // page through __callback with success true and null data.
        assertEquals("", call("common", "setStorage", "{\"key\":\"k\",\"value\":\"v1\"}", "cb0"));
        assertEquals("window.THBridge.__callback(\"cb0\",\"{\\\"success\\\":true,\\\"data\\\":null}\");", lastScript());

        // Storage persists between calls, so getStorage on the same key returns v1 as data.
        call("common", "getStorage", "{\"key\":\"k\"}", "cb1");
        assertEquals("window.THBridge.__callback(\"cb1\",\"{\\\"success\\\":true,\\\"data\\\":\\\"v1\\\"}\");", lastScript());
    }

    @Test
    public void answersAnUnknownMethodWithAnErrorAndTracksIt() {
        String error = call("common", "noSuchMethod", "{}", "cb2");
        assertTrue(error.contains("\"success\":false"));
        assertTrue(lastScript().startsWith("window.THBridge.__callback(\"cb2\","));
        // The failure is also tracked, and EwTestHost.events records it under an event name
        // starting with jsBridgeError.
        assertTrue(EwTestHost.events.get(EwTestHost.events.size() - 1).startsWith("jsBridgeError"));
        // a prompt that is no bridge call is left to the web view
        confirmed = null;
        // The return value is not asserted here; the test only checks that confirm was never
        // called.
        chrome.onJsPrompt(webView, "file://index.html", "hello", "", result());
        assertEquals(null, confirmed);
    }

    @Test
    public void pageLoadSignalReachesTheContainerWebView() {
        String[] loaded = new String[1];
        webView.setOnH5LoadListener(() -> loaded[0] = webView.getOnH5LoadParams());
        // onH5Load with an empty callbackId hands its params string to the web view, and the
        // listener reads it back through getOnH5LoadParams.
        call("common", "onH5Load", "thBridgeUrl=a", "");
        assertEquals("thBridgeUrl=a", loaded[0]);
    }

    private JsPromptResult result() {
        // Only confirm(String) records anything; cancel and confirm() are ignored.
        return new JsPromptResult() {
            @Override
            public void confirm(String value) {
                confirmed = value;
            }

            @Override
            public void cancel() {
            }

            @Override
            public void confirm() {
            }
        };
    }
}
