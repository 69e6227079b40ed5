/*
 * Exposes page-callable methods for watermark removal, top bar styling, logout, qpl token fetch
 * and event tracking. Each method first passes its argument through JsApiUtils.parseObj, which
 * also reports the call to trackBridgeEvent, then either does the work on the main thread or
 * forwards to IBridgeCallbackListener. Methods that forward the CompletionHandler leave the reply
 * to the listener; the others build it with JsApiUtils.makeJson.
 */
package com.dortemex.android.platform.web.thbridgejs;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.dortemex.android.lib.web.thbridge.CompletionHandler;
import com.dortemex.android.lib.web.thbridge.THWebView;
import com.dortemex.android.platform.web.inter.IBridgeCallbackListener;
import com.dortemex.android.platform.web.thbridgejs.model.JSParam;

import org.json.JSONObject;

public class BusinessApi extends BaseApi {

    /**
     * Wraps a THWebView in ThWebViewBridgePageRuntime so the same methods serve it and any other
     * IBridgePageRuntime.
     */
    public BusinessApi(THWebView trWebView, IBridgeCallbackListener thBridgeListener) {
        this(new ThWebViewBridgePageRuntime(trWebView), thBridgeListener);
    }

    public BusinessApi(IBridgePageRuntime pageRuntime, IBridgeCallbackListener thBridgeListener) {
        super(pageRuntime, thBridgeListener);
    }

    /**
     * 去除全局图片水印
     *
     * @param params            参数
     * @param completionHandler 回调
     */
    @JavascriptInterface
    public void th_hide_global_watermark(Object params, final CompletionHandler<Object> completionHandler) {
        // Parsed only for the tracking side effect; the argument itself is unused.
        JsApiUtils.parseObj("th_hide_global_watermark", params, this);
        // View changes are posted to the main thread because Android views may only be touched
        // from the UI thread.
        mTHWebView.runOnMainThread(() -> {
        try {
            // A null activity throws here; the catch logs it and finally still answers, so the
            // page always receives success true.
            ViewGroup decord = (ViewGroup) (getActivity().getWindow().getDecorView());
            // findViewWithTag returns only the first match, so one call removes at most one tagged
            // view.
            View view = decord.findViewWithTag("waterMarks_tag");
            if (view != null) {
                decord.removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            completionHandler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", null));
        }
        });
    }

    /**
     * 自定义顶部导航
     *
     * @param info = {
     *             "is_show_navgation_bar": true/false,//是否显示顶部导航
     *             "navgation_bar_text_is_dark": true/false, // 顶部导航文字是否黑色
     *             "navgation_bar_title": "",//导航标题
     *             "navgation_bar_bg_color": "#FFFFFF", //导航栏背景色
     *             "is_show_status_bar": true/false,//是否显示状态栏
     *             "status_bar_is_light_content":true/false //状态栏文字是否白色
     *             }
     * @param completionHandler 回调
     */
    @JavascriptInterface
    public void th_change_top_bar(Object info, final CompletionHandler<Object> completionHandler) {
        // Parsing happens on the calling thread; the JSONObject is then read inside the
        // main-thread task.
        JSParam jsParam = JsApiUtils.parseObj("th_change_top_bar", info, this);
        mTHWebView.runOnMainThread(() -> {
            if (mBridgeCallBackListener != null) {
                JSONObject jsonObject = jsParam.getObject();
                boolean is_show_navgation_bar = jsonObject.optBoolean("is_show_navgation_bar", true);
                // Key presence is passed on separately so the listener can tell an omitted value
                // from an explicit false.
                boolean has_status_bar_is_dark = jsonObject.has("navgation_bar_text_is_dark");
                // For {"navgation_bar_is_dark": true} alone, has is false and dark is true; if
                // both keys are sent, only the text key counts.
                boolean status_bar_is_dark =
                        has_status_bar_is_dark ?
                                jsonObject.optBoolean("navgation_bar_text_is_dark", false) :
                                jsonObject.optBoolean("navgation_bar_is_dark", false);
                String navgation_bar_title = jsonObject.optString("navgation_bar_title", "");
                String navgation_bar_bg_color = jsonObject.optString("navgation_bar_bg_color", "");
                boolean is_show_status_bar = jsonObject.optBoolean("is_show_status_bar", true);
                boolean status_bar_is_light_content = jsonObject.optBoolean("status_bar_is_light_content", true);
                // The handler is handed over uncompleted; with a null listener the call returns
                // without a reply.
                mBridgeCallBackListener.changeTopBar(is_show_navgation_bar, has_status_bar_is_dark, status_bar_is_dark, navgation_bar_title, navgation_bar_bg_color, is_show_status_bar, status_bar_is_light_content, completionHandler);
            }
        });

    }

    /**
     * 退出
     *
     * @param params            null
     * @param completionHandler 回调
     */
    @JavascriptInterface
    public void th_logout(Object params, final CompletionHandler<Object> completionHandler) {
        // Unlike th_change_top_bar, logout runs on the calling thread rather than being posted to
        // the main thread.
        JsApiUtils.parseObj("th_logout", params, this);
        if (mBridgeCallBackListener != null) {
            mBridgeCallBackListener.logout(completionHandler);
        }
    }

    /**
     * 获取AQPL
     * 参数
     *
     * @param params            {
     *                          "busiName": "qpl",
     *                          "api_name": "th_get_qpl_token",
     *                          "api_version": "v1",
     *                          "bizName":"getAP"
     *                          }
     * @param completionHandler 回调
     */
    @JavascriptInterface
    public void th_get_qpl_token(Object params, final CompletionHandler<Object> completionHandler) {
        JsApiUtils.parseObj("th_get_qpl_token", params, this);
        if (mBridgeCallBackListener != null) {
            mBridgeCallBackListener.getQplToken(completionHandler);
        }
    }

    /**
     * 埋点
     * 参数
     *
     * @param params = {
     *               "event": "event",
     *               "data": "{\"startKey\": \"001008\", \"curPage\": \"homePage\", \"srcPage\": \"setting\", \"endKey\": \"001009\", \"status\": \"0\"}"
     *               }
     * @param completionHandler 回调
     */
    @JavascriptInterface
    public void th_track_sa(Object params, CompletionHandler<Object> completionHandler) {
        // Both values default to ""; data stays a raw string, as in the example above.
        JSONObject jsonObject = JsApiUtils.parseObj("th_track_sa", params, this).getObject();
        String event = jsonObject.optString("event", "");
        String linkData = jsonObject.optString("data", "");
        mTHWebView.runOnMainThread(() -> {
            if (mBridgeCallBackListener != null) {
                mBridgeCallBackListener.trackEvent(event, linkData);
            }
        });
        // Answered at once, before the posted trackEvent runs, so success only means the event was
        // queued.
        completionHandler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", null));
    }
}
