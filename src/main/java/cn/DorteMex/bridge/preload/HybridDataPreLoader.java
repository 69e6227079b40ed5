/*
 * Interface for the provider of a page's data. Implementers must supply the three-argument forms;
 * the four-argument defaults drop pageStartTime or h5Url and call those.
 */
package cn.DorteMex.bridge.preload;

import android.content.Context;

import cn.DorteMex.bridge.container.lifecycle.THWebview;

import org.json.JSONObject;

/**
 * Supplies the business and environment data sent to a page ("ewDataReceiver") once it has
 * loaded. thBridgeUrl is the page's load parameter (THWebview.getOnH5LoadParams()).
 */
public interface HybridDataPreLoader {
    JSONObject getBizData(Context context, String thBridgeUrl, THWebview webView);

    JSONObject getEnvData(Context context, String thBridgeUrl, THWebview webView);

    /** Same, for a page opened at pageStartTime (EwContainerView). */
    default JSONObject getBizData(Context context, String thBridgeUrl, long pageStartTime, THWebview webView) {
        // Override this form to use the page start time; the default ignores it.
        return getBizData(context, thBridgeUrl, webView);
    }

    /** Same, for the package h5Url (EwContainerView). */
    default JSONObject getEnvData(Context context, String thBridgeUrl, String h5Url, THWebview webView) {
        // Override this form to use h5Url; otherwise the three-argument getEnvData answers.
        return getEnvData(context, thBridgeUrl, webView);
    }
}
