/*
 * Builds the extra parameters that go with HTTP requests. getExpandedParams returns a JSON object:
 * the caller's postData is nested inside it, and the version, channel and shop type are added
 * beside it, with the shop id and device id added as well when asked for.
 * expandedVerificationParams returns a flat string map. It merges the common fields with the
 * caller's params and then signs the result: a logged-in session gets a "token" made with the shop
 * secret, and any other case gets a "sign" entry. Both methods read the shared
 * HttpPlatform.mParams and look up the login service through THServiceManager on each call.
 */
package com.dortemex.android.platform.util;

import android.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.encrypt.THLanHuEncryptUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.HttpPlatform;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

import java.io.IOException;
import java.util.Map;

public class THHttpRequestParamsExpansionHelper {
    /**
     * 对请求参数进行扩展 有身份信息的
     */
    public static JSONObject getExpandedParams(JSONObject postData, boolean returnData) {
        JSONObject jsonObject = new JSONObject();
        // postData is nested under the "postData" key only when CheckNull accepts it; otherwise
        // the object holds just the common fields.
        if (CheckNull.checkNotNull(postData)) {
            jsonObject.put("postData", postData);
        }

        try {
            jsonObject.put("apiVersion", HttpPlatform.mParams.getApiVersion());
            jsonObject.put("umengChannel", HttpPlatform.mParams.getUmengChannel());
            if (THServiceManager.get(ILoginDispatch.class) != null) {
                jsonObject.put("shopType", THServiceManager.get(ILoginDispatch.class).getShopTypeValue() + "");
            }
            jsonObject.put("channel", HttpPlatform.mParams.getCurrentOperatorInfoWithVersion());

            // returnData decides whether the identifying fields ShopId and deviceId are included
            // at all.
            if (returnData) {
                if (THServiceManager.get(ILoginDispatch.class) != null) {
                    jsonObject.put("ShopId", THServiceManager.get(ILoginDispatch.class).getShopId());
                }
                jsonObject.put("deviceId", HttpPlatform.mParams.getDeviceId());
            }
        } catch (Exception e) {
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 对请求参数绑定渠道等信息并签名
     */
    public static Map<String, String> expandedVerificationParams(String apiStr, Map<String, String> params) {
        Map<String, String> param = new ArrayMap<>();
        param.put("apiVersion", HttpPlatform.mParams.getApiVersion());
        param.put("umengChannel", HttpPlatform.mParams.getUmengChannel());
        param.put("requesttime", String.valueOf(System.currentTimeMillis()));
        param.put("Channel", HttpPlatform.mParams.getCurrentOperatorInfoWithVersion());
        param.put("deviceId", HttpPlatform.mParams.getDeviceId());
        // The caller's entries are copied last, so a caller key with the same name replaces the
        // default. For example, a caller "deviceId" wins over the platform value. Keys are
        // case-sensitive, so "Channel" here is a separate key from "channel" in the JSON variant.
        param.putAll(params);

        if (THServiceManager.get(ILoginDispatch.class) != null && THServiceManager.get(ILoginDispatch.class).getIsLogin()) {
            // shopType is added before signing, so it is covered by the token.
            param.put("shopType", THServiceManager.get(ILoginDispatch.class).getShopTypeValue() + "");
            try {
                param.put("url", apiStr.replace("https://", "http://"));
                String signature = THLanHuEncryptUtil.getSignature(param, THServiceManager.get(ILoginDispatch.class).getShopSecret());
                param.remove("url");
                // The token is added after signing, so it is not part of its own signed input.
                param.put("token", signature);
            } catch (IOException e) {
                if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                    THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                }
                e.printStackTrace();
            }
        } else {
            // The signature covers every entry in the map at this point, including requesttime,
            // and is stored under "sign" rather than "token".
            String hMACSHA256Signature = THLanHuEncryptUtil.getHMACSHA256Signature(param, "");
            param.put("sign", hMACSHA256Signature);
        }

        return param;
    }
}
