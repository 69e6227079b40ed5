/*
 * Configures the shared network layer. It supplies the gateway base URL, a cancellable loading
 * dialog and the extra OkHttp interceptors, and turns request outcomes and timings into analytics
 * events. trackPlatformNetwork records every reported response and also sends failures to the
 * usability monitor. The two timing trackers record only requests whose URL contains the
 * shop-receive or shop-welcome paths. No state is kept between calls.
 */
package com.talvivia.init;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.talvivia.init.interceptor.CommonInterceptor;
import com.talvivia.init.interceptor.HandleHttpCodeInterceptor;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.web.interceptor.PrefetchAppendHeaderInterceptor;
import com.dortemex.android.lib.dt.usability.ThUsability;
import com.dortemex.android.lib.uikit.loading.THLoadingDialog;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.service.OnDialogCancelListener;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.prefetch.PrefetchOkhttpInterceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 自定义网络服务
 */
public class ThNetworkServiceImp implements IThNetworkService {

    @Override
    public String getLogTag() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return LanHuGlobal.getShopGateWayHost();
    }

    /**
     * Builds a new dialog on each call; its cancel callback forwards only when
     * onDialogCancelListener was given, so a null listener is allowed.
     */
    @Override
    public Dialog getLoadingDialog(Activity activity, boolean cancelable, OnDialogCancelListener onDialogCancelListener) {
        THLoadingDialog loadingDialog = new THLoadingDialog(activity);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setOnCancelListener(dialog -> {
            if(onDialogCancelListener!=null){
                onDialogCancelListener.onCancel();
            }
        });
        return loadingDialog;
    }

    @Override
    public List<Interceptor> customInterceptors() {
        // A fresh list is built on each call, so interceptor instances are not shared between
        // callers; the list order is the order of the adds.
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new CommonInterceptor());
        interceptors.add(new HandleHttpCodeInterceptor());
        // H5 prefetch: the prefetch requests' QPL token, and the pages' requests answered from the prefetch
        interceptors.add(new PrefetchAppendHeaderInterceptor());
        interceptors.add(new PrefetchOkhttpInterceptor());
        return interceptors;
    }

    @Override
    public boolean needDefaultTokenInterceptor() {
        return false;
    }


    /**
     * Only non-empty arguments become fields, so a call with just a URL sends a one-field event.
     * Every call is tracked as request_monitor.
     */
    @Override
    public void trackPlatformNetwork(String responseRequestId,
                                     String requestUrl,
                                     String responseInfo,
                                     String responseCode) {
        try {
            final JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(requestUrl)) {
                jsonObject.put("requestUrl", requestUrl);
            }
            if (!TextUtils.isEmpty(responseInfo)) {
                jsonObject.put("responseInfo", responseInfo);
            }
            if (!TextUtils.isEmpty(responseCode)) {
                jsonObject.put("responseCode", responseCode);
            }
            if (!TextUtils.isEmpty(responseRequestId)) {
                jsonObject.put("requestId", responseRequestId);
            }

            //请求质量埋点统一用一个事件表示
            SensorBuryData.track("request_monitor", jsonObject);

            //埋点易用性监控
            if (!(TextUtils.equals(responseCode, "10000") || TextUtils.equals(responseCode, "1"))) {
                // Built by hand with single quotes: responseRequestId "abc" gives
                // {'requestId':'abc'}, and a null id puts the text null inside the quotes.
                String customParams = "{'requestId':" + "'" + responseRequestId + "'" + "}";
                // The message joins code and info, so "500" and "timeout" give "500:timeout".
                ThUsability.trackRequestErrorEvent(requestUrl, responseCode + ":" + responseInfo, null, customParams);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackPlatformNetworkInterceptor(String interceptorName,
                                                String requestUrl,
                                                boolean needRefreshToken,
                                                long interceptStartTime,
                                                long interceptPreHandleTime,
                                                long interceptEndTime) {
        try {
            // URLs that are empty or contain neither "/shop-receive" nor "/shop-welcome/" send
            // nothing.
            if (!TextUtils.isEmpty(requestUrl)
                    && (requestUrl.contains("/shop-receive") || requestUrl.contains("/shop-welcome/"))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("interceptorName", interceptorName);
                jsonObject.put("requestUrl", requestUrl);
                jsonObject.put("needRefreshToken", needRefreshToken);
                jsonObject.put("interceptStartTime", interceptStartTime);
                jsonObject.put("interceptPreHandleTime", interceptPreHandleTime);
                // Durations are derived from the timestamps: start 1000, pre-handle 1040 and end
                // 1100 give a pre-handle duration of 40 and a total of 100.
                jsonObject.put("interceptPreHandleDuration", interceptPreHandleTime - interceptStartTime);
                jsonObject.put("interceptEndTime", interceptEndTime);
                jsonObject.put("interceptTotalDuration", interceptEndTime - interceptStartTime);

                SensorBuryData.track("request_interceptor_monitor", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackPlatformNetworkOperate(String responseRequestId,
                                            String requestUrl,
                                            long requestWrapperDuration,
                                            long firstHandleResponseDuration,
                                            long parseDataDuration,
                                            long handleSuccessDuration,
                                            long requestTotalDuration) {
        try {
            // Same URL filter as the interceptor tracker; these durations arrive already measured
            // and are sent unchanged.
            if (!TextUtils.isEmpty(requestUrl)
                    && (requestUrl.contains("/shop-receive") || requestUrl.contains("/shop-welcome/"))) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("responseRequestId", responseRequestId);
                jsonObject.put("requestUrl", requestUrl);
                jsonObject.put("requestWrapperDuration", requestWrapperDuration);
                jsonObject.put("firstHandleResponseDuration", firstHandleResponseDuration);
                jsonObject.put("parseDataDuration", parseDataDuration);
                jsonObject.put("handleSuccessDuration", handleSuccessDuration);
                jsonObject.put("requestTotalDuration", requestTotalDuration);
                SensorBuryData.track("request_operate_monitor", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
