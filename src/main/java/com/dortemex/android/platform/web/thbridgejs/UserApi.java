/*
 * Page-callable methods for user, shop, token and app info. The first three forward the parsed
 * argument object, bizName included, to IBridgeCallbackListener and leave the reply to it.
 * th_get_app_info answers itself with the host's product info wrapped by JsApiUtils.makeJson.
 */
package com.dortemex.android.platform.web.thbridgejs;

import android.webkit.JavascriptInterface;

import com.dortemex.android.lib.web.thbridge.CompletionHandler;
import com.dortemex.android.lib.web.thbridge.THWebView;
import com.dortemex.android.platform.web.inter.IBridgeCallbackListener;
import com.dortemex.android.platform.web.thbridgejs.model.JSParam;

import org.json.JSONObject;

public class UserApi extends BaseApi {


    /**
     * Adapts a THWebView to IBridgePageRuntime, as BusinessApi does.
     */
    public UserApi(THWebView trWebView, IBridgeCallbackListener thBridgeListener) {
        this(new ThWebViewBridgePageRuntime(trWebView), thBridgeListener);
    }

    public UserApi(IBridgePageRuntime pageRuntime, IBridgeCallbackListener thBridgeListener) {
        super(pageRuntime, thBridgeListener);
    }

    /**
     * 用户信息获取
     *
     * @param params            包含bizName
     * @param completionHandler 回调
     */
    @JavascriptInterface
    public void th_get_user_info(Object params, final CompletionHandler<Object> completionHandler) {
        JSParam jsParam = JsApiUtils.parseObj("th_get_user_info", params, this);
        // With no listener set, no reply is sent.
        if (mBridgeCallBackListener != null) {
            mBridgeCallBackListener.getUserInfo(jsParam.getObject(), completionHandler);
        }
    }

    /**
     * 商户信息获取
     *
     * @param params            参数
     * @param completionHandler 回调
     */
    @JavascriptInterface
    public void th_get_shop_info(Object params, final CompletionHandler<Object> completionHandler) {
        JSParam jsParam = JsApiUtils.parseObj("th_get_shop_info", params, this);
        if (mBridgeCallBackListener != null) {
            mBridgeCallBackListener.getShopInfo(jsParam.getObject(), completionHandler);
        }
    }

    /**
     * 授权token获取
     *
     * @param params            包含bizName
     * @param completionHandler 回调
     */
    @JavascriptInterface
    public void th_get_token_info(Object params, final CompletionHandler<Object> completionHandler) {
        JSParam jsParam = JsApiUtils.parseObj("th_get_token_info", params, this);
        if (mBridgeCallBackListener != null) {
            mBridgeCallBackListener.getTokenInfo(jsParam.getObject(), completionHandler);
        }
    }

    /**
     * 获取应用信息
     *
     * @param params            null
     * @param completionHandler 回调
     */
    @JavascriptInterface
    public void th_get_app_info(Object params, final CompletionHandler<Object> completionHandler) {
        JsApiUtils.parseObj("th_get_app_info", params, this);
        // A context that is not a FragmentActivity, directly or inside a MutableContextWrapper, is
        // answered with a failure envelope and an early return.
        if (getActivity() == null) {
            completionHandler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "调用出错,请联系开发人员", null));
            return;
        }
        // A null product info becomes an empty JSONObject, which makeJson stores as "data": {}
        // because JSONObject is not a Map.
        JSONObject data = mBridgeCallBackListener.getAppInfo().getEwProductInfo() != null ? mBridgeCallBackListener.getAppInfo().getEwProductInfo() : new JSONObject();
        // Answered synchronously on the calling thread.
        completionHandler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", data));
    }

}
