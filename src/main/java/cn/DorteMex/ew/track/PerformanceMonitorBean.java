/*
 * Gathers the measurements of one web page-load step and turns them into the JSON sent as a
 * performance_monitor event. Callers fill fields through setters and then call getTrackJsonObj.
 * That method rebuilds the object from the current fields on every call and adds package details
 * from the attached config when it has them. TrackerUtil.trackForWebPerformanceMonitor(bean)
 * passes the result to Tracker.getInstance().track.
 */
package cn.DorteMex.ew.track;

import android.text.TextUtils;

import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.util.StringUtil;
import cn.DorteMex.ew.util.LogUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceMonitorBean implements Serializable {

    private boolean isValid = true;//h5资源是否都成功加载
    private String reason;//如果isValid=false，则具体的原因

    /**
     * Overwritten with a new object by each getTrackJsonObj call; has no setter.
     */
    private JSONObject trackJsonObj;//埋点数据

    private long loadTime;//页面渲染加载时间


    /**
     * Step duration, written as "duration".
     */
    private long duration;
    /**
     * Sent twice: whole as "url", and as "pageUrl" with the query string cut off.
     */
    private String pageUrl;
    private String step;
    private boolean h5ResIsDefault;
    private String h5Url;
    private WebViewPlusConfigEntity config;//埋点参数
    /**
     * Sent under the key "t0_Type".
     */
    private String tType;
    /**
     * Added as "resList" only when non-null and non-empty.
     */
    private List<String> resList;//资源加载埋点

    /**
     * When non-empty, getTrackJsonObj appends a device-id suffix and writes the longer value back
     * to this field.
     */
    private String instanceId;//H5实例id

    private String webviewType;//native webview类型
    private String webViewInstant;//webview实例
    private String webviewUA;//webview UA
    private String scene;//页面进入场景
    private long beforeStartUpGap;

    /**
     * Builds a fresh JSONObject each call and also stores it in trackJsonObj. Device id and config
     * lookups happen at call time, not when setters run.
     */
    public JSONObject getTrackJsonObj() {
        trackJsonObj = new JSONObject();
        try {
            trackJsonObj.put("category", "加载时间");
            trackJsonObj.put("step", StringUtil.getStrNotNull(step));
            trackJsonObj.put("duration", duration);
            trackJsonObj.put("url", StringUtil.getStrNotNull(pageUrl));
            String eventUrl = StringUtil.getStrNotNull(pageUrl);
            if (StringUtil.getStrNotNull(pageUrl).contains("?")) {
                eventUrl = StringUtil.getStrNotNull(pageUrl).split("\\?")[0];
            }
            trackJsonObj.put("pageUrl", StringUtil.getStrNotNull(eventUrl));
            trackJsonObj.put("h5ResIsDefault", h5ResIsDefault);
            // org.json's put removes the key when the value is null, so unset h5Url, t0_Type,
            // reason, scene, webviewType and webViewInstant are left out.
            trackJsonObj.put("h5Url", h5Url);
            trackJsonObj.put("t0_Type", tType);
            trackJsonObj.put("isValid", isValid);
            trackJsonObj.put("reason", reason);

            trackJsonObj.put("beforeStartUpGap", beforeStartUpGap);
            trackJsonObj.put("loadTime", loadTime);
            trackJsonObj.put("scene", scene);
            // Example: device id "ABCDEFGHIJ12" (12 chars) gives suffix "EFGHIJ12", so "inst"
            // becomes "instEFGHIJ12". A device id of 8 chars or fewer is appended whole. A null
            // device id appends the text "null".
            if (!TextUtils.isEmpty(instanceId)) {
                String deviceId = Tracker.getInstance().getDeviceId();
                if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 8) {
                    instanceId += deviceId.substring(deviceId.length() - 8, deviceId.length());
                } else {
                    instanceId += deviceId;
                }
                trackJsonObj.put("instanceId", instanceId);
            }
            LogUtil.i("JsBridgeDebug step trackForWeb instanceId = " + instanceId);
            trackJsonObj.put("webviewType", webviewType);
            trackJsonObj.put("webViewInstant", webViewInstant);

            if (resList != null && !resList.isEmpty()) {
                JSONArray array = new JSONArray(resList);
                trackJsonObj.put("resList", array);
            }
            // The UA key is always present; null or empty becomes "".
            trackJsonObj.put("webViewUA", TextUtils.isEmpty(webviewUA) ? "" : webviewUA);
            // The product is looked up by the config's own getH5Url(), not by this bean's h5Url
            // field. The zip url, last-modified time and MD5 are added only when that key maps to
            // a non-null product.
            if (config != null) {
                Map<String, EwProduct> configMap = config.getConfigureMap();
                if (configMap != null && configMap.containsKey(config.getH5Url())) {
                    EwProduct configBean = configMap.get(config.getH5Url());
                    if (configBean != null) {
                        trackJsonObj.put("h5ZipRemoteUrl", configBean.getUrl());
                        trackJsonObj.put("h5ZipLastModified", configBean.getZipLastModified());
                        trackJsonObj.put("h5ZipMD5", configBean.getZipMd5());
                    }
                }
            }
        } catch (JSONException e) {
            // After a JSON error the object filled so far is still returned.
            e.printStackTrace();
        }
        return trackJsonObj;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public WebViewPlusConfigEntity getConfig() {
        return config;
    }

    public void setConfig(WebViewPlusConfigEntity config) {
        this.config = config;
    }

    public boolean isH5ResIsDefault() {
        return h5ResIsDefault;
    }

    public void setH5ResIsDefault(boolean h5ResIsDefault) {
        this.h5ResIsDefault = h5ResIsDefault;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String gettType() {
        return tType;
    }

    public void settType(String tType) {
        this.tType = tType;
    }

    public List<String> getResList() {
        return resList;
    }

    /**
     * Only the reference is stored; the list is read when getTrackJsonObj runs.
     */
    public void setResList(List<String> resList) {
        this.resList = resList;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getWebviewType() {
        return webviewType;
    }

    public void setWebviewType(String webviewType) {
        this.webviewType = webviewType;
    }

    public String getWebViewInstant() {
        return webViewInstant;
    }

    public void setWebViewInstant(String webViewInstant) {
        this.webViewInstant = webViewInstant;
    }

    public String getWebviewUA() {
        return webviewUA;
    }

    public void setWebviewUA(String webviewUA) {
        this.webviewUA = webviewUA;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public long getBeforeStartUpGap() {
        return beforeStartUpGap;
    }

    public void setBeforeStartUpGap(long beforeStartUpGap) {
        this.beforeStartUpGap = beforeStartUpGap;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

}
