package com.dortemex.android.business.web.main.ew;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvivia.MainApplication;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.DorteMex.bridge.container.CommonWebChromeClient;
import cn.DorteMex.bridge.container.EwContainerView;
import cn.DorteMex.bridge.container.lifecycle.THWebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * W03/W05: an EW page reaches the app's bridge module ("native", registered when the app starts
 * the EW SDK) and gets its answer; here the route parameters the page was opened with.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseEwModuleTest {

    @Test
    public void aPageGetsTheParametersItsScreenWasOpenedWith() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.readPrivateNotice = true;
        app.initAfterAuth();
        Intent intent = new Intent().putExtra("id", "shop-standard").putExtra("count", 5);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();
        THWebview webView = new EwContainerView(activity).getWebView();
        CommonWebChromeClient chrome = (CommonWebChromeClient) webView.getWebChromeClient();

        String call = "THBridge://{\"module\":\"native\",\"method\":\"getIntentData\",\"params\":\"{}\",\"callbackId\":\"cb7\"}";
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

        String script = shadowOf((WebView) webView.getView()).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.THBridge.__callback(\"cb7\","));
        assertTrue(script, script.contains("\\\"success\\\":true"));
        assertTrue(script, script.contains("\\\"id\\\":\\\"shop-standard\\\""));
        assertTrue(script, script.contains("\\\"count\\\":\\\"5\\\""));
    }
}
