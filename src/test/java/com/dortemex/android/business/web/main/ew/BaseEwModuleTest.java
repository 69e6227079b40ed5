package com.dortemex.android.business.web.main.ew;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortemex.android.business.checkcar.CheckCarServer;
import com.talvivia.MainApplication;
import com.talvivia.StartUpActivity;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.DorteMex.bridge.container.CommonWebChromeClient;
import cn.DorteMex.bridge.container.EwContainerView;
import cn.DorteMex.bridge.container.lifecycle.THWebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An EW page reaches the app's bridge module ("native", registered when the app starts
 * the EW SDK) and gets its answer: the route parameters the page was opened with; its logout.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseEwModuleTest {

    /** the page's bridge call to the app's "native" module, as the EW container gets it (a prompt) */
    private static WebView pageCalls(AppCompatActivity activity, String method) {
        // Each call builds a new container in the given activity, so the page context is that
        // activity and its intent.
        THWebview webView = new EwContainerView(activity).getWebView();
        CommonWebChromeClient chrome = (CommonWebChromeClient) webView.getWebChromeClient();
        // params is an empty JSON object as a string, and callbackId "cb7" is the id the answer
        // must name in window.THBridge.__callback.
        String call = "THBridge://{\"module\":\"native\",\"method\":\"" + method + "\",\"params\":\"{}\",\"callbackId\":\"cb7\"}";
        // onJsPrompt returns true once it has taken the bridge call. The result object does
        // nothing because the answer travels back as evaluated JavaScript rather than through the
        // prompt.
        assertTrue(chrome.onJsPrompt(webView, "file://index.html", call, "", new JsPromptResult() {
            @Override
            public void confirm(String value) {
            }

            @Override
            public void cancel() {
            }

            @Override
            public void confirm() {
            }
        }));
        // Unwraps to the platform WebView so that Robolectric's shadow can report the last
        // evaluated script.
        return (WebView) webView.getView();
    }

    /** the app started after consent, its servers on this machine */
    @Rule
    public final CheckCarServer server = new CheckCarServer();

    @Test
    public void aPageGetsTheParametersItsScreenWasOpenedWith() {
        // count goes in as the int 5, yet the answer carries the string "5", so the extras come
        // back as strings.
        Intent intent = new Intent().putExtra("id", "shop-standard").putExtra("count", 5);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();

        String script = shadowOf(pageCalls(activity, "getIntentData")).getLastEvaluatedJavascript();
        // The quotes are escaped in the answer because the JSON result is passed to __callback as
        // a JavaScript string literal.
        assertTrue(script, script.startsWith("window.THBridge.__callback(\"cb7\","));
        assertTrue(script, script.contains("\\\"success\\\":true"));
        assertTrue(script, script.contains("\\\"id\\\":\\\"shop-standard\\\""));
        assertTrue(script, script.contains("\\\"count\\\":\\\"5\\\""));
    }

    /** quitLogin is the app's logout: the session is cleared and the app starts again at its launcher. */
    @Test
    public void quitLoginLogsOutBackToTheStart() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the token is stored before the page asks to log out.
        app.getSharedPreferences("tms", Context.MODE_PRIVATE).edit().putString("USER_TOKEN", "t-1").commit();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        pageCalls(activity, "quitLogin");
        assertFalse(app.getSharedPreferences("tms", Context.MODE_PRIVATE).contains("USER_TOKEN"));
        // getNextStartedActivity returns the intent the logout launched; its component must be the
        // launcher screen.
        assertEquals(StartUpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
