/*
 * Collects page-visit records in a static, thread-safe cache and uploads them in batches to a
 * server. onConfigReceived stores the client identity fields and builds a ThPageViewConfig, which
 * gates recording and the timer. When the config is on, a main-looper Handler fires every
 * sampleInterval seconds and calls batchReport. batchReport moves the cache into a snapshot and
 * hands it to ThPageViewApi on HttpTaskManager; on failure the snapshot is put back into the cache
 * for the next cycle. normalizePageName, which drops query parameters according to URL type, can
 * be used to build stable page keys.
 */
package com.dortemex.android.lib.dt.crash.pageview;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortemex.android.lib.dt.core.log.ThDtLog;
import com.dortemex.android.lib.dt.core.network.HttpTaskManager;
import com.dortemex.android.lib.dt.crash.pageview.model.PageViewInfo;
import com.dortemex.android.lib.dt.crash.whiteScreen.THWhiteScreenLifecycleCallback;
import com.dortemex.android.lib.dt.crash.whiteScreen.THWhiteScreenMonitor;
import com.dortemex.android.lib.dt.crash.whiteScreen.ThWhiteScreenMonitorConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 页面访问统计核心类
 * 负责页面访问数据的收集、批量上报和配置管理
 */
public class ThPageView {

    private static final String TAG = "ThPageView";

    /**
     * 客户端基础信息
     */
    private static String mAppId;
    private static String mAppKey;
    private static String mChannel;
    private static String mBuildCode;
    private static String mUserId;
    private static String mDeviceId;

    private static Application mApplication;

    /**
     * 页面访问统计配置
     */
    private static ThPageViewConfig config;

    /**
     * 缓存的页面访问数据
     */
    private static final CopyOnWriteArrayList<PageViewInfo> cachedPageViewList = new CopyOnWriteArrayList<>();

    /**
     * 定时上报Handler
     */
    private static Handler reportHandler;
    private static Runnable reportRunnable;

    /**
     * 收到配置信息
     * @param configJson 服务端返回的配置信息
     */
    public static void onConfigReceived(JSONObject configJson, String appId, String appKey, String channel, String buildCode, String userId, String deviceId) {
        try {
            ThDtLog.v(TAG, "收到配置: " + configJson.toString());

            mAppId = appId;
            mAppKey = appKey;
            mChannel = channel;
            mBuildCode = buildCode;
            mUserId = userId;
            mDeviceId = deviceId;

            // 解析页面访问统计配置
            ThPageViewConfig pageViewConfig = new ThPageViewConfig();
            // A missing key gives defaults of off and 60 seconds.
            pageViewConfig.isOn = configJson.optBoolean("isOn", false);
            pageViewConfig.sampleInterval = configJson.optDouble("sampleInterval", 60);

            // 结合白屏检测配置判断是否启用白屏检测
            ThWhiteScreenMonitorConfig whiteScreenConfig = THWhiteScreenMonitor.getNetworkConfig();
            // Enabled only when the white-screen network config exists, is on, and the monitor
            // reports detection enabled; the value is copied into each new record.
            pageViewConfig.whiteScreenDetectionEnabled = whiteScreenConfig != null && whiteScreenConfig.isOn && 
                THWhiteScreenMonitor.isWhiteScreenDetectionEnabled();

            ThDtLog.v(TAG, "页面访问统计配置: isOn=" + pageViewConfig.isOn + 
                ", sampleInterval=" + pageViewConfig.sampleInterval + 
                ", whiteScreenDetectionEnabled=" + pageViewConfig.whiteScreenDetectionEnabled);

            // 如果功能已开启，开始监听和缓存
            if (pageViewConfig.isOn) {
                startMonitoring(pageViewConfig);
            } else {
                // Stored before stopping, so a timer tick that is already running sees isOn false
                // and does not post itself again.
                config = pageViewConfig;
                stopAutoReport();
                ThDtLog.v(TAG, "页面访问统计功能未开启");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始页面访问统计监听
     */
    private static void startMonitoring(ThPageViewConfig newConfig) {
        config = newConfig;
        // 启动自动上报
        startAutoReport();
        ThDtLog.v(TAG, "页面访问统计监控已启动，上报间隔: " + config.sampleInterval + "秒");
    }

    /**
     * 记录页面访问
     */
    public static void onPageViewRecorded(String pageName, int visitCount, long startTimeStamp) {
        // Ignores records until a config with isOn true has arrived.
        if (config == null || !config.isOn) {
            return;
        }

        // 查找是否已存在相同页面的记录
        PageViewInfo existingInfo = null;
        // At most one cached entry per page name, so repeated visits before an upload overwrite
        // the count and start time rather than adding rows. A null pageName throws a
        // NullPointerException as soon as the cache holds any entry.
        for (PageViewInfo info : cachedPageViewList) {
            if (pageName.equals(info.getPageName())) {
                existingInfo = info;
                break;
            }
        }

        if (existingInfo != null) {
            // 更新访问次数和开始时间
            existingInfo.setVisitCount(visitCount);
            existingInfo.setStartTime(startTimeStamp);
            ThDtLog.v(TAG, "更新页面访问: " + existingInfo.getPageName() + ", 访问次数: " + existingInfo.getVisitCount() + ", 持续时间: " + existingInfo.getDuration() + "秒");
        } else {
            // 创建新的记录
            PageViewInfo info = new PageViewInfo();
            info.setUuid(UUID.randomUUID().toString());
            info.setPageName(pageName);
            info.setVisitCount(visitCount);
            info.setStartTime(startTimeStamp);
            info.setWhiteScreenDetectionEnabled(config.whiteScreenDetectionEnabled);

            cachedPageViewList.add(info);
            ThDtLog.v(TAG, "记录页面访问: " + info.getPageName() + ", 访问次数: " + info.getVisitCount() + ", 持续时间: " + info.getDuration() + "秒");
        }
    }

    /**
     * 规范化页面名称，去掉问号（?）之后的查询参数
     * 增强型 WebView 保留 id 和 path 参数
     *
     * @param pageName 原始页面名称
     * @return 规范化后的页面名称
     */
    public static String normalizePageName(String pageName) {
        // Null or empty input is returned unchanged.
        if (pageName == null || pageName.isEmpty()) {
            return pageName;
        }
        
        int queryIndex = pageName.indexOf('?');
        // No '?' (index -1) or a leading '?' (index 0) leaves the name as it is, so a name is
        // never reduced to an empty base.
        if (queryIndex <= 0) {
            return pageName;
        }

        UrlType urlType = getUrlType(pageName);
        String normalized;
        switch (urlType) {
            case ENHANCED_WEBVIEW:
                normalized = normalizeEnhancedWebView(pageName, queryIndex);
                break;
            case H5_URL:
            case NATIVE:
                normalized = pageName.substring(0, queryIndex);
                break;
            default:
                normalized = pageName;
                break;
        }

        // Logs only when something was actually removed.
        if (!normalized.equals(pageName)) {
            ThDtLog.v(TAG, "规范化页面名称 [" + urlType + "]: " + pageName + " -> " + normalized);
        }
        return normalized;
    }

    /**
     * 规范化增强型 WebView 页面名称，只保留 id 和 path 参数（path 中的查询参数也去掉）
     */
    private static String normalizeEnhancedWebView(String pageName, int queryIndex) {
        // Example: "x/enhancedWebView?a=1&id=7&path=p/q?z=2" gives id "7" and path "p/q?z=2". The
        // path is cut to "p/q", and the result is "x/enhancedWebView?id=7&path=p/q". With neither
        // id nor path present, only the base "x/enhancedWebView" is returned.
        String basePath = pageName.substring(0, queryIndex);
        String query = pageName.substring(queryIndex + 1);
        String id = extractQueryParam(query, "id");
        String path = extractQueryParam(query, "path");
        if (path != null) {
            int pathQueryIndex = path.indexOf('?');
            if (pathQueryIndex > 0) {
                path = path.substring(0, pathQueryIndex);
                ThDtLog.v(TAG, "去掉path参数中的查询参数: " + extractQueryParam(query, "path") + " -> " + path);
            }
        }

        StringBuilder builder = new StringBuilder(basePath);
        boolean hasId = false;
        if (id != null) {
            builder.append("?id=");
            builder.append(id);
            hasId = true;
        }
        if (path != null) {
            // Uses '?' when no id was written, so a lone path gives "base?path=...".
            builder.append(hasId ? "&" : "?");
            builder.append("path=");
            builder.append(path);
        }
        return builder.toString();
    }

    /**
     * URL 类型枚举
     */
    private enum UrlType {
        ENHANCED_WEBVIEW, // 增强型 WebView（包含 enhancedWebView 关键词）
        H5_URL,           // 纯 H5 URL（http:// 或 https://）
        NATIVE,           // 原生页面
        UNKNOWN           // 无法识别的类型
    }

    /**
     * 识别 URL 类型
     *
     * @param pageName 页面名称或 URL
     * @return URL 类型枚举
     */
    public static UrlType getUrlType(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return UrlType.UNKNOWN;
        }
        
        // 检查是否包含 enhancedWebView 关键词（增强型 WebView）
        if (pageName.contains("enhancedWebView")) {
            return UrlType.ENHANCED_WEBVIEW;
        }
        
        // 检查是否为 http/https 协议（纯 H5 URL）
        if (pageName.startsWith("http://") || pageName.startsWith("https://")) {
            return UrlType.H5_URL;
        }
        
        // 其他情况，可能是原生页面或其他类型
        return UrlType.NATIVE;
    }

    /**
     * 从查询字符串中提取指定参数的值
     *
     * @param query 查询字符串（不含 ?）
     * @param key   参数名
     * @return 参数值，不存在时返回 null
     */
    private static String extractQueryParam(String query, String key) {
        if (query != null && !query.isEmpty() && key != null) {
            // Pairs without '=' are skipped. The split limit of 2 keeps any later '=' inside the
            // value, and the first matching key wins.
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2 && key.equals(keyValue[0].trim())) {
                    return keyValue[1].trim();
                }
            }
        }
        return null;
    }

    /**
     * 获取配置信息
     * @return 页面访问统计配置信息
     */
    public static ThPageViewConfig getConfig() {
        return config;
    }

    /**
     * 批量上报页面访问数据
     */
    public static void batchReport() {
        if (cachedPageViewList.isEmpty()) {
            ThDtLog.v(TAG, "没有待上报的页面访问数据");
            return;
        }

        // 转移数据到临时列表
        List<PageViewInfo> reportList = new ArrayList<>(cachedPageViewList);
        cachedPageViewList.clear();

        ThDtLog.v(TAG, "开始批量上报页面访问统计，数量: " + reportList.size());

        HttpTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                ThPageViewApi.batchReport(mAppId, mAppKey, mChannel, mBuildCode, mUserId, mDeviceId, reportList, new ThPageViewApi.ReportCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        ThDtLog.v(TAG, "页面访问统计批量上报成功");
                        // 上报成功后清理白屏检测的页面访问数据
                        THWhiteScreenLifecycleCallback.clearPageViewData();
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        ThDtLog.v(TAG, "页面访问统计批量上报失败: " + errorMsg);
                        // 上报失败，重新添加回缓存
                        cachedPageViewList.addAll(reportList);
                    }
                });
            }
        });
    }

    /**
     * 记录一次页面访问（供外部调用）
     *
     * @param pageName 页面名称
     * @param visitCount 访问次数
     * @param timeStamp 开始时间戳
     * @param duration  持续时间（秒）
     */
    public static void recordPageView(String pageName, int visitCount, long timeStamp, long duration) {
        PageViewInfo info = new PageViewInfo();
        info.setUuid(UUID.randomUUID().toString());
        info.setPageName(pageName);
        info.setVisitCount(visitCount);
        info.setStartTime(timeStamp);
        info.setDuration(duration);
        info.setWhiteScreenDetectionEnabled(config != null && config.whiteScreenDetectionEnabled);

        cachedPageViewList.add(info);
        ThDtLog.v(TAG, "手动记录页面访问: " + pageName);
    }

    /**
     * 获取当前缓存的页面访问数据
     * @return 缓存的页面访问数据列表
     */
    public static List<PageViewInfo> getCachedPageViewList() {
        // Returns a copy, so callers cannot change the cache through it.
        return new ArrayList<>(cachedPageViewList);
    }

    /**
     * 清空缓存
     */
    public static void clearCache() {
        cachedPageViewList.clear();
        ThDtLog.v(TAG, "清空页面访问统计缓存");
    }

    /**
     * 启动自动批量上报
     */
    private static void startAutoReport() {
        if (config == null || !config.isOn) {
            ThDtLog.v(TAG, "页面访问统计未开启，不启动自动上报");
            return;
        }

        if (reportHandler == null) {
            reportHandler = new Handler(Looper.getMainLooper());
        }

        if (reportRunnable == null) {
            reportRunnable = new Runnable() {
                @Override
                public void run() {
                    // 执行批量上报
                    if (!cachedPageViewList.isEmpty()) {
                        batchReport();
                    }
                    // 继续下一次定时上报
                    if (config != null && config.isOn) {
                        reportHandler.postDelayed(this, config.getSampleIntervalMillis());
                    }
                }
            };
        }

        long interval = config.getSampleIntervalMillis();
        // Removing first means a repeated config does not leave two chains posting at once.
        reportHandler.removeCallbacks(reportRunnable);
        reportHandler.postDelayed(reportRunnable, interval);
        ThDtLog.v(TAG, "启动自动批量上报，间隔: " + interval + "毫秒");
    }

    /**
     * 停止自动批量上报
     */
    public static void stopAutoReport() {
        if (reportHandler != null && reportRunnable != null) {
            reportHandler.removeCallbacks(reportRunnable);
            ThDtLog.v(TAG, "停止自动批量上报");
        }
    }

    /**
     * 清理资源
     */
    public static void destroy() {
        // Stops the timer first so no tick races the final upload. The upload works on its own
        // snapshot, so the clearCache that follows does not drop it.
        stopAutoReport();
        // 上报剩余数据
        if (!cachedPageViewList.isEmpty()) {
            batchReport();
        }
        clearCache();
        ThDtLog.v(TAG, "页面访问统计已销毁");
    }
}
