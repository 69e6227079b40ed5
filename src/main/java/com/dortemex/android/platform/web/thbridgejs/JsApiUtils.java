/*
 * Helpers shared by the bridge API classes: parseObj turns the page's raw argument into a JSParam
 * and reports the call for tracking, and makeJson builds the reply envelope for calls that answer
 * themselves.
 */
package com.dortemex.android.platform.web.thbridgejs;

import android.text.TextUtils;

import com.dortemex.android.platform.web.inter.IBridgeCallbackListener;
import com.dortemex.android.platform.web.thbridgejs.model.JSParam;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class JsApiUtils {

    /**
     * Without a BaseApi, no trackBridgeEvent report is made.
     */
    public static JSParam parseObj(String bridgeName, Object param) {
        return parseObj(bridgeName, param, null);
    }

    public static JSParam parseObj(final String funName, final Object args, final BaseApi baseApi) {
        if (baseApi != null && baseApi.mTHWebView != null) {
            // Tracking is posted to the main thread; String.valueOf turns a null argument into
            // "null".
            baseApi.mTHWebView.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (baseApi.mBridgeCallBackListener != null) {
                        baseApi.mBridgeCallBackListener.trackBridgeEvent(baseApi.getPageUrl(), funName, String.valueOf(args));
                    }
                }
            });
        }
        JSParam jsParam = new JSParam();
        // A null argument becomes an empty JSONObject, so getObject never returns null; any
        // non-JSONObject argument throws ClassCastException here.
        JSONObject params = args == null ? new JSONObject() : (JSONObject) args;
        jsParam.setObject(params);
        // canCall ends true on both paths; only bizName differs, set when present and non-empty.
        if (params != null && params.has("bizName") && !TextUtils.isEmpty(params.optString("bizName"))) {
            jsParam.setBizName(params.optString("bizName"));
            jsParam.setCanCall(true);
        } else {
            jsParam.setCanCall(true);
        }
        return jsParam;
    }

    /**
     * Envelope keys: cmpVersion, appVersion and appName (only with a listener), success, msg, and
     * data when non-null.
     */
    public static <T> JSONObject makeJson(IBridgeCallbackListener baseApi, boolean status, String msg, T data) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("cmpVersion", "1.0.0");
            if (baseApi != null) {
                jsonObject.put("appVersion", baseApi.getAppInfo().getAppVersion());
                jsonObject.put("appName", baseApi.getAppInfo().getAppName());
            }
            jsonObject.put("success", status);
            jsonObject.put("msg", msg);
            if (data != null) {
                // A Map is copied entry by entry, e.g. {"a": 1} becomes "data": {"a": 1}; an empty
                // map adds no data key.
                if (data instanceof Map) { //判断是否是map类型
                    Map temp = (Map) data;
                    if (!temp.isEmpty()) {
                        JSONObject tempData = new JSONObject();
                        for (Map.Entry entry : (Set<Map.Entry>) temp.entrySet()) {
                            tempData.put((String) entry.getKey(), entry.getValue());
                        }
                        jsonObject.put("data", tempData);
                    }
                } else {
                    jsonObject.put("data", data);
                }
            }
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, such as a non-String map key failing its cast, so
        // callers may complete with null.
        return null;
    }

}
