/*
 * Routes a page's prompt() calls either to the JsBridge, whose return string becomes prompt's
 * value in the page, or to the default handling. Non-null titles are passed to the title callback.
 * The bridge is fixed at construction, and CommonWebViewClient reads it through getJsBridge to
 * inject the page script.
 */
package cn.DorteMex.bridge.container;

import cn.DorteMex.bridge.jsbridge.JsBridge;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Chrome client of EW web views: bridge calls come in as prompt() and are answered by the
 * JsBridge; the page title goes to the title callback.
 */
public class CommonWebChromeClient extends WebChromeClient {
    private final JsBridge jsBridge;
    private OnTitleChangesCallback titleChangesCallback;

    public CommonWebChromeClient(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    public void setTitleChangesCallback(OnTitleChangesCallback callback) {
        this.titleChangesCallback = callback;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (jsBridge != null && jsBridge.isBridgeMessage(message)) {
            // Confirming with the bridge's return makes prompt() return it in the page: "" when
            // the call ran, otherwise an error JSON.
            result.confirm(jsBridge.callJsPrompt(message, view));
            // Returning true tells the web view the prompt is handled, so no dialog is shown.
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleChangesCallback != null && title != null) {
            titleChangesCallback.onTitleChange(title);
        }
    }
}
