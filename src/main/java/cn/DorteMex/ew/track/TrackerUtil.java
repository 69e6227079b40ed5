/*
 * Turns tracking calls into JSON payloads and hands them to Tracker.getInstance().track under four
 * event names: performance_monitor, jsBridgeError, webError and ewWorkFlow. Most helpers are thin
 * wrappers that fill the ten positional arguments of Tracker.actWorkFlowTrack with a fixed Chinese
 * step label, a result word and the step's fields. The base Tracker routes that call back to
 * trackEwWorkFlow here. JSON errors in the methods that build JSON are caught and printed or
 * logged rather than thrown. trackAssetConfigure is the one method that reports on its own new
 * thread.
 */
package cn.DorteMex.ew.track;

import android.text.TextUtils;

import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.util.StringUtil;
import cn.DorteMex.ew.EwConfig;
import cn.DorteMex.ew.util.LogUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackerUtil {

    /**
     * Unlike the long overload, the bean also sends url, isValid, reason, beforeStartUpGap,
     * loadTime and scene, and strips the query from pageUrl.
     */
    public static void trackForWebPerformanceMonitor(PerformanceMonitorBean bean) {
        Tracker.getInstance().track("performance_monitor", bean.getTrackJsonObj());
    }

    public static void trackForWebPerformanceMonitor(String url, long duration, String step, WebViewPlusConfigEntity configEntity,
                                                     boolean h5IsDefault, String h5url, String t0_type, List<String> loadResList,
                                                     String instanceId, String webviewType, String webViewInstant, String webViewUA) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("category", "加载时间");
            jsonObject.put("step", StringUtil.getStrNotNull(step));
            jsonObject.put("duration", duration);
            // Here pageUrl keeps its query string.
            jsonObject.put("pageUrl", StringUtil.getStrNotNull(url));
            jsonObject.put("h5ResIsDefault", h5IsDefault);
            jsonObject.put("h5Url", h5url);
            jsonObject.put("t0_Type", t0_type);
            
            // Same device-id suffix rule as the bean. instanceId is a local parameter, so the
            // caller's string is unchanged.
            if (!TextUtils.isEmpty(instanceId)) {
                String deviceId = Tracker.getInstance().getDeviceId();
                if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 8) {
                    instanceId += deviceId.substring(deviceId.length() - 8, deviceId.length());
                } else {
                    instanceId += deviceId;
                }
                jsonObject.put("instanceId", instanceId);
            }
            LogUtil.i("JsBridgeDebug step trackForWeb instanceId = " + instanceId);
            jsonObject.put("webviewType", webviewType);
            jsonObject.put("webViewInstant", webViewInstant);

            if (loadResList != null && !loadResList.isEmpty()) {
                JSONArray array = new JSONArray(loadResList);
                jsonObject.put("resList", array);
            }
            jsonObject.put("webViewUA", TextUtils.isEmpty(webViewUA) ? "" : webViewUA);
            // The product is found by configEntity.getH5Url(), not by the h5url argument.
            if (configEntity != null) {
                Map<String, EwProduct> configMap = configEntity.getConfigureMap();
                if (configMap != null && configMap.containsKey(configEntity.getH5Url())) {
                    EwProduct configBean = configMap.get(configEntity.getH5Url());
                    if (configBean != null) {
                        jsonObject.put("h5ZipRemoteUrl", configBean.getUrl());
                        jsonObject.put("h5ZipLastModified", configBean.getZipLastModified());
                        jsonObject.put("h5ZipMD5", configBean.getZipMd5());
                    }
                }
            }
            // Sent only after all keys are set, so a JSONException above drops the event entirely.
            Tracker.getInstance().track("performance_monitor", jsonObject);

            LogUtil.i("JsBridgeDebug step trackForWeb pageUrl：" + url + " step：" + step + " duration：" + duration + " t0Type " + t0_type + "  " + loadResList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Arguments are sent as given; a null value leaves its key out.
     */
    public static void actErrorTrack(String reason, String funcName, String funcParam, String errorMessage, String webUrl) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reason", reason);
            jsonObject.put("funcName", funcName);
            jsonObject.put("funcParam", funcParam);
            jsonObject.put("errorMessage", errorMessage);
            jsonObject.put("webUrl", webUrl);
            Tracker.getInstance().track("jsBridgeError", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void actReceivedErrorTrack(String errorMessage, String resourceUrl) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The reason is fixed; only the message and resource url vary.
            jsonObject.put("reason", "web resource load error");
            jsonObject.put("errorMessage", errorMessage);
            jsonObject.put("resourceUrl", resourceUrl);
            Tracker.getInstance().track("webError", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys differ from parameter names: error goes to "errorMessage", array to "h5ZipRemoteUrl",
     * and businessJson to "businessPackageInfo".
     */
    public static void trackEwWorkFlow(String step, String result, String content, String error, double duration, String array, String loadResList, String category, String publicPackageVersion, String businessJson) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("step", step);
            jsonObject.put("result", result);
            jsonObject.put("content", content);
            jsonObject.put("errorMessage", error);
            // A NaN or infinite duration makes put throw JSONException; it is logged and the event
            // is not sent.
            jsonObject.put("duration", duration);
            jsonObject.put("h5ZipRemoteUrl", array);
            jsonObject.put("loadResList", loadResList);
            // Read from the global EwConfig.x5init at the moment of the call.
            jsonObject.put("x5IsReady", EwConfig.x5init);
            jsonObject.put("category", category);
            jsonObject.put("publicPackageVersion", publicPackageVersion);
            jsonObject.put("businessPackageInfo", businessJson);
            Tracker.getInstance().track("ewWorkFlow", jsonObject);
            LogUtil.i("JsBridgeDebug trackewWorkFlow：" + jsonObject);
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * The whole report runs on a new thread. enableMapping is therefore filled after this method
     * returns, with one entry per product name.
     */
    public static void trackAssetConfigure(final String category, final EwConfigure configure, final Map<String, Boolean> enableMapping) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (configure != null) {
                    // One event for the public product first. For name "base" and version "2" the
                    // business info is "base_2".
                    String llb = configure.getPubProduct().getName();
                    Tracker.getInstance().actWorkFlowTrack("兜底包生效", "成功", llb, "", 0.0, configure.getPubProduct().getUrl(), "",
                            category, configure.getPubProduct().getVersion(), configure.getPubProduct().getName() + "_" + configure.getPubProduct().getVersion());
                    for (EwProduct configBean : configure.getProducts()) {
                        // true only when getEnable() is exactly 1. A later product with the same
                        // name overwrites the earlier flag.
                        enableMapping.put(configBean.getName(), configBean.getEnable() == 1);
                        String moduleId = configBean.getName();
                        // Each product event carries the public product's version as
                        // publicPackageVersion and its own name_version as business info.
                        Tracker.getInstance().actWorkFlowTrack("兜底包生效", "成功", moduleId, "", 0.0, configBean.getUrl(), "",
                                category, configure.getPubProduct().getVersion(), configBean.getName() + "_" + configBean.getVersion());
                    }
                } else {
                    // With no configure, a single failure event is sent with every other field
                    // empty.
                    Tracker.getInstance().actWorkFlowTrack("兜底包生效", "失败", "", "", 0.0, "", "", "", "", "");
                }
            }
        }).start();
    }

    /**
     * Only the result word differs: "是" (yes) or "否" (no). Business info is moduleId_version, e.g.
     * "home_5".
     */
    public static void TrackCacheValid(String category, String publicPackageVersion, String moduleId, String version, boolean isOk) {
        if (isOk) {
            Tracker.getInstance().actWorkFlowTrack("缓存有效性", "是", moduleId, "", 0, "", "",
                    category, publicPackageVersion, moduleId + "_" + version);
        } else {
            Tracker.getInstance().actWorkFlowTrack("缓存有效性", "否", moduleId, "", 0, "", "",
                    category, publicPackageVersion, moduleId + "_" + version);
        }
    }

    /**
     * A count of zero reports no cached json. Any other value, negatives included, reports
     * returnJson as the content.
     */
    public static void trackCachedJson(String category, String returnJson, int cacheCount) {
        if (cacheCount == 0) {
            Tracker.getInstance().actWorkFlowTrack("是否缓存过", "否", "", "无前次请求的json", 0, "", "",
                    category, "", "");
        } else {
            Tracker.getInstance().actWorkFlowTrack("是否缓存过", "是", returnJson, "", 0, "", "",
                    category, "", "");
        }
    }

    /**
     * On failure the json goes out as errorMessage; on success it is not sent.
     */
    public static void TrackRequestConfig(String requestUrl, boolean isOk, String json) {
        if (isOk) {
            Tracker.getInstance().actWorkFlowTrack("请求EW配置", "成功", requestUrl, "", 0, "", "",
                    "", "", "");
        } else {
            Tracker.getInstance().actWorkFlowTrack("请求EW配置", "失败", requestUrl, json, 0, "", "",
                    "", "", "");
        }
    }

    /**
     * Content is "name|version" and business info "name_version". For name "home", version "5"
     * these are "home|5" and "home_5". The product's url fills the h5ZipRemoteUrl slot.
     */
    public static void TrackUpdate(String category, String publicPackageVersion, EwProduct configBean, boolean isUpdate) {
        if (isUpdate) {
            Tracker.getInstance().actWorkFlowTrack("比较是否更新", "是", configBean.getName() + "|" + configBean.getVersion(), "", 0.0, configBean.getUrl(), "",
                    category, publicPackageVersion, configBean.getName() + "_" + configBean.getVersion());
        } else {
            Tracker.getInstance().actWorkFlowTrack("比较是否更新", "否", configBean.getName() + "|" + configBean.getVersion(), "", 0.0, configBean.getUrl(), "",
                    category, publicPackageVersion, configBean.getName() + "_" + configBean.getVersion());
        }
    }

    /**
     * The log line is written before the event is sent; duration is widened to a double.
     */
    public static void trackSyncAsset(boolean ok, long duration) {
        LogUtil.d("JsBridgeDebug EWSDK 同步兜底 " + (ok ? "成功" : "失败") + " 耗时=" + duration);
        Tracker.getInstance().actWorkFlowTrack("同步兜底", ok ? "成功" : "失败", "", "", duration, "", "",
                "", "", "");
    }

    /**
     * Only the result word varies; every other field is empty.
     */
    public static void trackCacheDataCheckResult(boolean result) {
        Tracker.getInstance().actWorkFlowTrack("缓存检查", result ? "成功" : "失败", "", "", 0.0, "", "",
                "", "", "");
    }

    /**
     * A CDN request of a page: result "hit_local" (served from localPath) or "miss_online".
     */
    public static void trackCdnResourceIntercept(String appId, String url, String result, String localPath) {
        // Through trackEwWorkFlow, localPath lands in "h5ZipRemoteUrl" and appId in
        // "businessPackageInfo"; the category is fixed to "EW".
        Tracker.getInstance().actWorkFlowTrack("CDN资源拦截", result, url, "", 0, localPath, "", "EW", "", appId);
    }

    /**
     * Data sent to an EW page (ewDataReceiver).
     */
    public static void trackSentDataToEW(String data) {
        // The data is sent as the event's "content" with category "EW".
        Tracker.getInstance().actWorkFlowTrack("发送数据", "成功", data, "", 0, "", "", "EW", "", "");
    }
}
