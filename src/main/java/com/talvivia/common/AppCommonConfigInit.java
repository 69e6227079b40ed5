/*
 * Connects the common-config library at startup: init hands ThLibCommonConfig the application, an
 * HTTP bridge, the shop gateway host and the app ID. The bridge sends each config request through
 * the platform HTTP client as a POST of the given JSON. It passes the reply back to the library's
 * listener as text, or passes the code and message on failure. The shop ID, build code, device ID
 * and version are answered each time the library asks. One shared instance, created when the class
 * loads, comes from getInstance.
 */
package com.talvivia.common;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.lib.config.ThLibCommonConfig;
import com.dortemex.android.lib.config.ThLibConfigHttp;
import com.dortemex.android.lib.config.ThLibConfigHttpListener;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

public class AppCommonConfigInit {

    private static final AppCommonConfigInit appInit = new AppCommonConfigInit();

    public static AppCommonConfigInit getInstance() {
        return appInit;
    }

    public void init(final Application application) {

        String appID = "25";

        // The gateway host argument is read once, when init runs, and is passed by value, so a
        // host change made after init does not reach it through this call.
        ThLibCommonConfig.getInstance().init(application, new ThLibConfigHttp() {
            @Override
            public void requestUrl(String url, JSONObject json, ThLibConfigHttpListener thLibConfigHttpListener) {
                LogUtil.e("通用配置:"+ JSONObject.toJSONString(json));
                THHttpPlatFormRequest.builder(null, url).response(new THHttpPlatFormResponse<JSONObject>() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        if (thLibConfigHttpListener != null) {
                            thLibConfigHttpListener.onSuccess(jsonObject.toJSONString());
                        }
                    }

                    @Override
                    public void failed(int code, String message, String errorData) {
                        if (thLibConfigHttpListener != null) {
                            thLibConfigHttpListener.fail(code, message);
                        }
                    }
                }).build().postBody(json);

            }

            @Override
            public String getShopId() {
                try {
                    // If the login service lookup yields null, the call throws a
                    // NullPointerException. That exception, or any other thrown here, is caught,
                    // and "0000" goes out as the shop ID.
                    return THServiceManager.get(ILoginDispatch.class).getShopId();
                } catch (Exception e) {
                    return "0000";
                }
            }

            @Override
            public String getAppBuildCode() {
                return String.valueOf(20250721);
            }

            @Override
            public String getDeviceId() {
                return SensorBuryData.getSensorsAndroidID(application);
            }

            @Override
            public String getAppVersion() {
                return "4.2.16";
            }
        }, LanHuGlobal.getShopGateWayHost(), appID);
    }
}
