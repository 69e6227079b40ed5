/*
 * Turns a list of page-visit records plus app and device details into one JSON body and POSTs it
 * to the batch page-view endpoint. batchReport gathers the app fields from its arguments and the
 * application context, and reads device fields from Build and the device and network helpers. It
 * also stamps each record's duration and serialises everything through convertToJson.
 * RequestHelper then sends the request, and its result is forwarded to the ReportCallback. Any
 * exception thrown while building the request is reported through onError with code -1, so the
 * caller can re-queue the records.
 */
package com.dortemex.android.lib.dt.crash.pageview;

import android.os.Build;

import com.dortemex.android.lib.dt.core.ContextHolders;
import com.dortemex.android.lib.dt.core.DtVersion;
import com.dortemex.android.lib.dt.core.log.ThDtLog;
import com.dortemex.android.lib.dt.core.network.Api;
import com.dortemex.android.lib.dt.core.network.HttpCallback;
import com.dortemex.android.lib.dt.core.network.HttpMethod;
import com.dortemex.android.lib.dt.core.network.RequestHelper;
import com.dortemex.android.lib.dt.core.util.ContextUtils;
import com.dortemex.android.lib.dt.core.util.DeviceUtils;
import com.dortemex.android.lib.dt.core.util.NetworkUtils;
import com.dortemex.android.lib.dt.crash.pageview.model.AppInfo;
import com.dortemex.android.lib.dt.crash.pageview.model.AppPVLogRequest;
import com.dortemex.android.lib.dt.crash.pageview.model.DeviceInfo;
import com.dortemex.android.lib.dt.crash.pageview.model.PageViewInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 页面访问统计上报API
 * 负责将页面访问统计数据上报到服务端
 */
public class ThPageViewApi {

    private static final String TAG = "ThPageViewApi";

    /**
     * 上报API路径
     */
    private static final String API_PATH = "/log-report/app/pageView/batch";
    
    /**
     * 上报回调接口
     */
    public interface ReportCallback {
        void onSuccess(JSONObject response);
        void onError(int statusCode, String errorMessage);
    }
    
    /**
     * 批量上报页面访问数据
     */
    public static void batchReport(String appId, String appKey, String channel, String buildCode, String userId, String deviceId, List<PageViewInfo> pageViewList, ReportCallback callback) {
        try {
            // 构建请求参数
            AppPVLogRequest request = new AppPVLogRequest();
            
            // 构建应用信息
            AppInfo appInfo = new AppInfo();
            appInfo.setAppId(appId);
            // The package name is sent as the app name, and the version is read from the same
            // context.
            appInfo.setAppName(ContextHolders.getContext().getPackageName());
            appInfo.setAppVersion(ContextUtils.getAppVersion(ContextHolders.getContext()));
            appInfo.setAppBuildCode(buildCode);
            appInfo.setChannels(channel);
            appInfo.setUserId(userId);
            appInfo.setSdkVersion(DtVersion.version);
            request.setAppInfo(appInfo);
            
            // 构建设备信息
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setBrand(Build.BRAND);
            deviceInfo.setModel(DeviceUtils.getMobileModel());
            deviceInfo.setOsType("Android");
            deviceInfo.setOsVersion(Build.VERSION.RELEASE);
            // The device uuid is the deviceId passed in by the caller, not a value generated here.
            deviceInfo.setUuid(deviceId);
            deviceInfo.setArchitecture(DeviceUtils.getAbi());
            deviceInfo.setResolution(DeviceUtils.getResolutionFormat(ContextHolders.getContext()));
            deviceInfo.setRoot(DeviceUtils.isRoot());
            deviceInfo.setNetwork(NetworkUtils.networkType(ContextHolders.getContext()));

            request.setDeviceInfo(deviceInfo);
            // One timestamp is used for the whole batch, so every record is measured against the
            // same moment.
            long currentTimeMillis = System.currentTimeMillis();
            for (PageViewInfo pageViewInfo : pageViewList) {
                // Treats startTime as epoch milliseconds and truncates to whole seconds. For
                // example, a start 9,999 ms before now gives 9, and any duration already on the
                // record is overwritten.
                pageViewInfo.setDuration((currentTimeMillis - pageViewInfo.getStartTime()) / 1000);
            }
            // 页面访问数据
            request.setPageViewInfoList(pageViewList);
            
            // 转换为JSON字符串
            String requestBody = convertToJson(request);
            ThDtLog.v(TAG, "批量上报页面访问统计: " + requestBody);

            // 构建完整URL
            String url = Api.HOST + API_PATH;
            
            // 使用RequestHelper发送HTTP请求
            new RequestHelper.Builder(HttpMethod.POST, url)
                    .jsonData(requestBody)
                    .callback(new HttpCallback.JsonCallback() {
                        @Override
                        public void onFailure(int code, String errorMsg) {
                            ThDtLog.v(TAG, "页面访问统计上报失败: " + errorMsg);
                            if (callback != null) {
                                callback.onError(code, errorMsg);
                            }
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            ThDtLog.v(TAG, "页面访问统计上报成功: " + response.toString());
                            if (null != callback) {
                                callback.onSuccess(response);
                            }
                        }
                    }).execute();
            
        } catch (Exception e) {
            // A null callback is allowed, and build failures are then dropped silently.
            if (callback != null) {
                callback.onError(-1, e.getMessage());
            }
        }
    }
    
    /**
     * 构建请求JSON数据
     *
     * @return 请求JSON字符串
     * @throws Exception JSON构建异常
     */
    private static String convertToJson(AppPVLogRequest request) throws Exception {
        // With org.json, putting a null value removes the key, so null fields are omitted from the
        // body instead of being sent as JSON null.
        JSONObject root = new JSONObject();
        
        // 构建应用信息
        JSONObject appInfoJson = new JSONObject();
        AppInfo appInfo = request.getAppInfo();
        if (appInfo != null) {
            appInfoJson.put("appName", appInfo.getAppName());
            appInfoJson.put("appVersion", appInfo.getAppVersion());
            appInfoJson.put("appBuildCode", appInfo.getAppBuildCode());
            appInfoJson.put("appId", appInfo.getAppId());
            appInfoJson.put("channels", appInfo.getChannels());
            appInfoJson.put("userId", appInfo.getUserId());
            appInfoJson.put("sdkVersion", appInfo.getSdkVersion());
        }
        // The appInfo and deviceInfo keys are always present, as empty objects when their models
        // are null.
        root.put("appInfo", appInfoJson);
        
        // 构建设备信息
        JSONObject deviceInfoJson = new JSONObject();
        DeviceInfo deviceInfo = request.getDeviceInfo();
        if (deviceInfo != null) {
            deviceInfoJson.put("model", deviceInfo.getModel());
            deviceInfoJson.put("brand", deviceInfo.getBrand());
            deviceInfoJson.put("osType", deviceInfo.getOsType());
            deviceInfoJson.put("osVersion", deviceInfo.getOsVersion());
            deviceInfoJson.put("uuid", deviceInfo.getUuid());
            deviceInfoJson.put("architecture", deviceInfo.getArchitecture());
            deviceInfoJson.put("resolution", deviceInfo.getResolution());
            deviceInfoJson.put("root", deviceInfo.getRoot());
            deviceInfoJson.put("network", deviceInfo.getNetwork());
        }
        root.put("deviceInfo", deviceInfoJson);
        
        // 构建页面访问信息列表
        JSONArray pageViewList = new JSONArray();
        List<PageViewInfo> pageViewInfoList = request.getPageViewInfoList();
        // A null list serialises as an empty array.
        if (pageViewInfoList != null) {
            for (PageViewInfo pageViewInfo : pageViewInfoList) {
                JSONObject pageViewJson = new JSONObject();
                pageViewJson.put("uuid", pageViewInfo.getUuid());
                pageViewJson.put("pageName", pageViewInfo.getPageName());
                pageViewJson.put("visitCount", pageViewInfo.getVisitCount());
                pageViewJson.put("startTime", pageViewInfo.getStartTime());
                pageViewJson.put("duration", pageViewInfo.getDuration());
                pageViewJson.put("whiteScreenDetectionEnabled", pageViewInfo.getWhiteScreenDetectionEnabled());
                pageViewList.put(pageViewJson);
            }
        }
        root.put("pageViewInfoList", pageViewList);
        
        return root.toString();
    }
}
