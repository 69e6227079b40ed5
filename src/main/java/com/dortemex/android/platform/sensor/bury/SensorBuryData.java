package com.dortemex.android.platform.sensor.bury;

import android.content.Context;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.dortemex.android.lib.track.THAutoTrackEventType;
import com.dortemex.android.lib.track.THDebugMode;
import com.dortemex.android.lib.track.THTrackConfig;
import com.dortemex.android.lib.track.THTrackSDK;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.sensor.bury.service.ISensorBuryService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神策埋点SDK封装类
 */
public class SensorBuryData {

    /**
     * 统计模块初始化
     * @param context 上下文
     * @param debugMode DEBUG配置
     * @param serverUrl SERVER_URL地址
     * @param project project
     */
    public static void init(Context context, THDebugMode debugMode, String serverUrl, String project){
        // Any exception in any step, including the service lookups, is only printed, and init
        // simply returns.
        try {
            THTrackConfig trackConfig = new THTrackConfig(serverUrl, debugMode);
            //项目的属性信息
            trackConfig.setProject(project);
            //支持用户自定义打点功能
            trackConfig.setOpenAllTrack(true);
            //扩展相关信息
            trackConfig.setOpenTrackTest(false);
            trackConfig.setOpenTATrack(false);
            //开启采集无埋点URL数据
            trackConfig.setOpenVirUrlCollection(true);

            // Super and profile properties are registered before THTrackSDK.init. updateProperties
            // re-runs the same two calls to push fresh values later.
            publicProperties();
            userProperties();

            //按需配置自动埋点事件类型
            List<THAutoTrackEventType> eventList = new ArrayList<>();
            // Only the event types listed here are auto-collected.
            eventList.add(THAutoTrackEventType.APP_START);
            eventList.add(THAutoTrackEventType.APP_END);
            eventList.add(THAutoTrackEventType.APP_VIEW_SCREEN);
            eventList.add(THAutoTrackEventType.APP_CLICK);
            eventList.add(THAutoTrackEventType.APP_PAGE_VIEW);
            eventList.add(THAutoTrackEventType.APP_PAGE_STAY);
            trackConfig.setAutoTrackEventTypeList(eventList);
            // The device id is the same identifier getSensorsAndroidID returns.
            trackConfig.setDeviceId(getSensorsAndroidID(context));

            //神策数据平台相关配置
            SAConfigOptions options = new SAConfigOptions(serverUrl);
            //可视化全埋点相关选项
            options.enableJavaScriptBridge(true);
            // Both configs receive the same serverUrl.
            trackConfig.setSaConfigOptions(options);

            // 手动跟踪 Fragment 的 onResume 生命周期函数,并且默认支持 Sensors Analytics API 页面浏览和自定义属性
            THTrackSDK.getInstance().trackFragmentAppViewScreen();

            // 初始化 Sensors Analytics,配置完成之后，后面初始化，就可以直接使用 Sensors Analytics 。
            THTrackSDK.getInstance().init(context, trackConfig);

            // 注册动态公共属性，每次发送事件自动添加公共属性（使用者可根据实际需求，自主选择是否需要注册）
            THTrackSDK.getInstance().registerDynamicSuperProperties(() -> null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击事件埋点
     * @param eventId 事件ID，唯一标识
     * @param url 链接
     * @param elementContent 元素中的文本内容
     * @param elementType 元素类型
     */
    public static void trackClickElement(String eventId, String url, String elementContent, String elementType){
        // The overloads without a trackId pass "". track() treats that as absent, so no track_id
        // key is sent.
        trackClickElement("", eventId, url, elementContent, elementType);
    }

    /**
     * 点击事件埋点
     * 扩展：加入trackId，加入个性化埋点数据
     * @param eventId 事件ID，唯一标识
     * @param url 链接
     * @param elementContent 元素中的文本内容
     * @param elementType 元素类型
     */
    public static void trackClickElement(String trackId, String eventId, String url, String elementContent, String elementType){
        // "clickElement" is the event name; eventId goes out under the key "elementId".
        track(trackId, "clickElement", eventId, url, elementContent, elementType);
    }

    /**
     * 状态事件埋点
     * @param eventId 事件ID，唯一标识
     * @param url 链接
     * @param elementContent 元素中的文本内容
     * @param elementType 元素类型
     */
    public static void trackStatusElement(String eventId, String url, String elementContent, String elementType){
        trackStatusElement("", eventId, url, elementContent, elementType);
    }

    /**
     * 状态事件埋点
     * 扩展：加入trackId，加入个性化埋点数据
     * @param eventId 事件ID，唯一标识
     * @param url 链接
     * @param elementContent 元素中的文本内容
     * @param elementType 元素类型
     */
    public static void trackStatusElement(String trackId, String eventId, String url, String elementContent, String elementType){
        // The event name is "elementStatus", not "statusElement".
        track(trackId, "elementStatus", eventId, url, elementContent, elementType);
    }

    /**
     * 展示事件埋点
     * @param eventId 事件ID，唯一标识
     * @param url 链接
     * @param elementContent 元素中的文本内容
     * @param elementType 元素类型
     */
    public static void trackShowElement(String eventId, String url, String elementContent, String elementType){
        trackShowElement("", eventId, url, elementContent, elementType);
    }

    /**
     * 展示事件埋点
     * 扩展：加入trackId，加入个性化埋点数据
     * @param eventId 事件ID，唯一标识
     * @param url 链接
     * @param elementContent 元素中的文本内容
     * @param elementType 元素类型
     */
    public static void trackShowElement(String trackId, String eventId, String url, String elementContent, String elementType){
        track(trackId, "showElement", eventId, url, elementContent, elementType);
    }

    public static void updateProperties(){
        publicProperties();
        userProperties();
    }

    /**
     * 公用SDK中track方法，这里可以扩展个性化内容
     * @param eventName 事件名称<见官方文档>
     * @param eventId 事件ID，唯一标识
     * @param url 链接
     * @param elementContent 元素中的文本内容
     * @param elementType 元素类型
     */
    public static void track(String eventName, String eventId, String url, String elementContent, String elementType){
        // The first argument here is eventName, whereas the five-argument
        // trackClick/Status/ShowElement overloads take trackId first. Both have the same arity, so
        // check which one is being called.
        track("", eventName, eventId, url, elementContent, elementType);
    }

    /**
     * 公用SDK中track方法，这里可以扩展个性化内容
     * 扩展：加入trackId，加入个性化埋点数据
     * @param eventName 事件名称<见官方文档>
     * @param eventId 事件ID，唯一标识
     * @param url 链接
     * @param elementContent 元素中的文本内容
     * @param elementType 元素类型
     */
    public static void track(String trackId, String eventName, String eventId, String url, String elementContent, String elementType){
        // url, elementContent, elementType and trackId are added only when non-empty. A
        // JSONException is printed and the event is not sent.
        try {
            JSONObject properties = new JSONObject();
            properties.put("elementId", eventId);
            if(!TextUtils.isEmpty(url)){
                properties.put("url", url);
            }
            if(!TextUtils.isEmpty(elementContent)){
                properties.put("elementContent", elementContent);
            }
            if(!TextUtils.isEmpty(elementType)){
                properties.put("elementType", elementType);
            }
            if(!TextUtils.isEmpty(trackId)){
                //扩展：trackId
                properties.put("track_id",trackId);
            }
            track(eventName, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面加载时长上报（加载耗时，监控监控）
     * @param pageUrl 上报的URL
     * @param duration 加载时长
     */
    public static void trackPagePerformanceMonitor(String pageUrl, long duration){
        // Uses the default category string "加载时间".
        trackPagePerformanceMonitor("加载时间", pageUrl, duration);
    }

    /**
     * 页面加载时长上报（加载耗时，监控监控）
     * @param Category 分类
     * @param pageUrl 上报的URL
     * @param duration 加载时长
     */
    public static void trackPagePerformanceMonitor(String Category, String pageUrl, long duration){
        try {
            JSONObject properties = new JSONObject();
            properties.put("category", Category);
            properties.put("duration", duration);
            // A null, empty, whitespace-only or "null" (any case) URL is sent as "".
            properties.put("pageUrl", getStrNotNull(pageUrl));
            track("performance_monitor", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 埋点Key事件记录
     * 1.热修复:POP_PATCH（补丁加载）、SOFT_PATCH（加固加载）补丁号{　"keyEventType":"补丁号","keyEventId":"tag","keyEventDesc":"error异常内容"　}
     * 2.版本更新:UPDATE(更新),补丁下载，补丁合并,已经最新版本{ "keyEventType":"-1|0|1","keyEventId":"versionName","keyEventDesc":"versionName"}
     * 3.开关配置:"openPush":true(推送)开关:"openBury":true(埋点)开关
     * 4.url:"URL":"string"
     * 5.userId:"USER_ID":"用户ID"
     * 6.首帧上报:"FIRST_FRAME":"Splash"　第一帧显示的页面名称
     *
     * @param keyEventType 事件类型,参照6个类型
     * @param keyEventId 事件id
     * @param keyEventDesc 事件描述
     */
    public static void trackAppKeyEvent(String keyEventType, String keyEventId, String keyEventDesc) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("keyEventType", keyEventType);
            jsonObject.put("keyEventId", keyEventId);
            jsonObject.put("keyEventDesc", keyEventDesc);
            // This catches Exception rather than only JSONException, so nothing thrown while
            // building or sending leaves this method.
            track("appKeyEvent", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 链接所耗时长上报
     * 扫码ID解析后上报,扫第三方链接跳转到的第一个H5页面
     * @param scanUrl  上报的URL，扫码链接地址
     * @param originalUrl 扫码地址的原链接
     * @param duration 时长，以毫秒为单位
     * @param links 扫码类型
     */
    public static void trackScanShowElement(String scanUrl, String originalUrl, long duration, String links){
        try {
            JSONObject properties = new JSONObject();
            // This reuses the "showElement" event name with its own keys: originalUrl goes under
            // elementId, and links goes under scanType.
            properties.put("url", scanUrl);
            properties.put("elementId", originalUrl);
            properties.put("duration", duration);
            properties.put("scanType", links);
            track("showElement", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 车牌识别上报
     * @param scanUrl 上报的URL，扫码链接地址
     * @param LicensePlate 车牌号
     * @param imgUrl 上传后车牌的图片地址
     * @param errorMessage 失败错误信息
     */
    public static void trackCarPlateScanShowElement(String scanUrl, String LicensePlate, String imgUrl, String errorMessage){
        try {
            JSONObject properties = new JSONObject();
            properties.put("url", scanUrl);
            // This is also sent as "showElement", with the plate number carried in elementId.
            properties.put("elementId", LicensePlate);
            properties.put("imageUrl", imgUrl);
            properties.put("errorMessage", errorMessage);
            track("showElement", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户自定义事件埋点
     * @param eventName 自定义事件特征命名
     * @param properties 自定义事件相关属性
     */
    public static void track(String eventName, JSONObject properties){
        // Every public track path ends here.
        THTrackSDK.getInstance().track(eventName, properties);
    }

    /**
     * 注册公共固定属性，每次发送事件自动添加。
     * 属性由 ISensorBuryService 提供
     */
    private static void publicProperties() {
        // The properties are fetched from ISensorBuryService on each call, so re-registering picks
        // up the current values.
        THTrackSDK.getInstance().registerSuperProperties(THServiceManager.get(ISensorBuryService.class).getSuperProperties());
    }

    /**
     * 设置用户自定义属性，属性由 ISensorBuryService 提供
     */
    private static void userProperties(){
        THTrackSDK.getInstance().profileSet(THServiceManager.get(ISensorBuryService.class).getUserProperties());
    }

    /**
     * 获取在神策后台的UUID
     */
    public static String getSensorsAndroidID(Context context){
        return SensorsDataUtils.getIdentifier(context);
    }

    private static String getStrNotNull(String s) {
        if (strIsNull(s)) {
            return "";
        } else {
            return s;
        }
    }

    /**
     * 判断字符串是否为空
     */
    private static boolean strIsNull(String s) {
        // Examples: " " and "NULL" return true, while "nul" returns false.
        if (TextUtils.isEmpty(s) || s.trim().equals("")
                || "null".equalsIgnoreCase(s)) {
            return true;
        } else {
            return false;
        }
    }

}
