/*
 * Adapter the host app implements. ThLibCommonConfig calls requestUrl to send each config request
 * and reads the four getters to fill the body's shopId, deviceId, appVersion and appBuildCode
 * fields.
 */
package com.dortemex.android.lib.config;

import com.alibaba.fastjson.JSONObject;

/**
 * What the app lends the config library: its HTTP client and the values every config request carries.
 */
public interface ThLibConfigHttp {

    /**
     * Posts json to url and answers the listener with the response's data as a string.
     */
    void requestUrl(String url, JSONObject json, ThLibConfigHttpListener listener);

    String getShopId();

    String getAppBuildCode();

    String getDeviceId();

    String getAppVersion();
}
