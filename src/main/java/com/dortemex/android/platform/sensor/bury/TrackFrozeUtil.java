/*
 * Reports stall timings for page loads and for dialog operations to two sinks. One is a FrozeModel
 * passed to ThUsability.frozeTrackEvent; the other is a "performance_monitor" event sent through
 * SensorBuryData.track. Each public method first checks that the timestamps are positive and that
 * every derived duration is strictly positive. It then builds the model, and only after that calls
 * a private builder that sends the same numbers as flat JSON properties. Because the model is sent
 * first, an exception there stops the second event. That exception is caught in the calling
 * method.
 */
package com.dortemex.android.platform.sensor.bury;

import com.dortemex.android.lib.dt.usability.FrozeDurationModel;
import com.dortemex.android.lib.dt.usability.FrozeModel;
import com.dortemex.android.lib.dt.usability.FrozeType;
import com.dortemex.android.lib.dt.usability.ThUsability;
import com.dortemex.android.lib.util.CheckNull;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：卡顿上报
 */
public class TrackFrozeUtil {

    /**
     * 页面卡顿情况上传
     * 1. 神策
     * 2． 磐石
     *
     * @param pageUrl http:…/page_home
     * @param startTime               启动时间(ms)
     * @param resourceLoadEndTime     资源加载完成时间(ms)
     * @param requestEndTime       接口请求成功时间(ms)
     * @param renderingEndTime       渲染结束时间(ms)
     */
    public static void trackFrozePageEvent(String pageUrl, long startTime, long resourceLoadEndTime,
                                           long requestEndTime, long renderingEndTime){

        // All four timestamps must be positive. Otherwise the method returns silently and nothing
        // is sent to either sink.
        if (!(startTime > 0 && resourceLoadEndTime > 0 && requestEndTime > 0 && renderingEndTime > 0)) return;

        //总耗时 renderingEndTime - startTime
        //资源加载 resourceLoadEndTime - startTime
        //接口请求 requestEndTime - resourceLoadEndTime
        //渲染数据 renderingEndTime - requestEndTime
        long totalDuration = renderingEndTime - startTime;
        // With start 1000, resource end 1300, request end 1800 and render end 2100, the phases are
        // 300, 500 and 300. Their sum equals the total of 1100.
        long resourceLoadDuration = resourceLoadEndTime - startTime;
        long requestDuration = requestEndTime - resourceLoadEndTime;
        long renderingDuration = renderingEndTime - requestEndTime;

        //一些字段约束
        //pageUrl不为空  resourceLoadDuration为正数，requestDuration为正数，renderingDuration为正数
        try {
            // Each phase must be strictly positive, so the timestamps must strictly increase in
            // order. For example, a resource end of 1900 with a request end of 1800 gives a
            // request duration of -100, and nothing is reported.
            if(!CheckNull.checkNotNull(pageUrl) || resourceLoadDuration<=0 ||
                    requestDuration<=0 || renderingDuration<=0) return;

            //磐石数据埋点上报：卡顿埋点
            FrozeModel frozeModel = new FrozeModel();
            // PAGE_FROZE marks a page load, as opposed to OP_FROZE used for dialog operations
            // below.
            frozeModel.setFrozeType(FrozeType.PAGE_FROZE);
            frozeModel.setTotalDuration(totalDuration);
            frozeModel.setPageUrl(pageUrl);

            FrozeDurationModel durationModel = new FrozeDurationModel();
            // The model keeps the raw start and end timestamps along with the three phase
            // durations set below.
            durationModel.setCustomStartTime(startTime);
            durationModel.setCustomEndTime(renderingEndTime);
            //资源加载
            durationModel.setResourceLoadTime(resourceLoadDuration);
            //接口请求
            durationModel.setRequestDuration(requestDuration);
            //渲染页面
            durationModel.setRenderingDuration(renderingDuration);
            frozeModel.setDurationModel(durationModel);

            // The ThUsability report goes out before the Sensors event. In this overload, an
            // exception from either step is swallowed without any output.
            ThUsability.frozeTrackEvent(frozeModel);

            //神策数据上传平台:performance_monitor事件
            trackSensorFrozePageEvent(pageUrl, startTime, renderingEndTime, totalDuration,
                    resourceLoadDuration, requestDuration, renderingDuration);

        } catch (Exception e) {

        }

    }

    /**
     * 页面卡顿情况上传:扩展，额外参数等
     * 1. 神策
     * 2． 磐石
     *
     * @param pageUrl http:…/page_home
     * @param startTime               启动时间(ms)
     * @param resourceLoadEndTime     资源加载完成时间(ms)
     * @param requestEndTime       接口请求成功时间(ms)
     * @param renderingEndTime       渲染结束时间(ms)
     * @param fieldOrder 扩展相关参数,重要参数：需要自己去定义，如动画页面类型，React Native页面类型，H5页面类型等等
     */
    public static void trackFrozePageEvent(String pageUrl, long startTime, long resourceLoadEndTime,
                                           long requestEndTime, long renderingEndTime, JSONObject fieldOrder){

        // Same gate as the five-argument overload. fieldOrder may be null or empty.
        if (!(startTime > 0 && resourceLoadEndTime > 0 && requestEndTime > 0 && renderingEndTime > 0)) return;

        //总耗时 renderingEndTime - startTime
        //资源加载 resourceLoadEndTime - startTime
        //接口请求 requestEndTime - resourceLoadEndTime
        //渲染数据 renderingEndTime - requestEndTime
        long totalDuration = renderingEndTime - startTime;
        long resourceLoadDuration = resourceLoadEndTime - startTime;
        long requestDuration = requestEndTime - resourceLoadEndTime;
        long renderingDuration = renderingEndTime - requestEndTime;

        //一些字段约束
        //pageUrl不为空  resourceLoadDuration为正数，requestDuration为正数，renderingDuration为正数
        try {
            if(!CheckNull.checkNotNull(pageUrl) || resourceLoadDuration<=0 ||
                    requestDuration<=0 || renderingDuration<=0) return;

            //磐石数据埋点上报：卡顿埋点
            FrozeModel frozeModel = new FrozeModel();
            frozeModel.setFrozeType(FrozeType.PAGE_FROZE);
            frozeModel.setTotalDuration(totalDuration);
            frozeModel.setPageUrl(pageUrl);

            FrozeDurationModel durationModel = new FrozeDurationModel();
            durationModel.setCustomStartTime(startTime);
            durationModel.setCustomEndTime(renderingEndTime);
            //资源加载
            durationModel.setResourceLoadTime(resourceLoadDuration);
            //接口请求
            durationModel.setRequestDuration(requestDuration);
            //渲染页面
            durationModel.setRenderingDuration(renderingDuration);
            frozeModel.setDurationModel(durationModel);

            // The extra fields in fieldOrder are added only to the Sensors event, not to the
            // FrozeModel.
            ThUsability.frozeTrackEvent(frozeModel);

            //神策数据上传平台:performance_monitor事件
            trackSensorFrozePageEvent(pageUrl, startTime, renderingEndTime, totalDuration,
                    resourceLoadDuration, requestDuration, renderingDuration, fieldOrder);

        } catch (Exception e) {
            // Unlike the five-argument overload, failures here are printed.
            e.printStackTrace();
        }

    }

    /**
     * 神策数据事件发送
     */
    private static void trackSensorFrozePageEvent(String pageUrl, long startTime, long renderingEndTime, long totalDuration,
                                                  long resourceLoadDuration, long requestDuration, long renderingDuration) throws JSONException {
        // The JSONException declared here reaches the caller's catch block, so a failure to build
        // the event skips the send.
        JSONObject jsonObject = new JSONObject();
        //发送事件的时候带上
        jsonObject.put("category", "froze");
        //加载时长，也就是卡顿时长
        jsonObject.put("duration", totalDuration);
        //加载页面的url
        jsonObject.put("url", pageUrl);
        //操作还是页面卡顿
        jsonObject.put("eventType", FrozeType.PAGE_FROZE.getValue());
        //是不是首页
        jsonObject.put("isFirstPage", true);
        //资源加载
        jsonObject.put("resourceLoading", resourceLoadDuration);
        //接口
        jsonObject.put("apiRequest", requestDuration);
        //渲染
        jsonObject.put("rendering", renderingDuration);
        //开始时间戳
        jsonObject.put("startTimeStamp", startTime);
        //结束时间戳
        jsonObject.put("endTimeStamp", renderingEndTime);
        // Uses the same event name as SensorBuryData.trackPagePerformanceMonitor. The "froze"
        // category is what separates stall reports from load-time reports.
        SensorBuryData.track("performance_monitor", jsonObject);
    }

    /**
     * 页面卡顿情况，新增额外字段参数
     */
    private static void trackSensorFrozePageEvent(String pageUrl, long startTime, long renderingEndTime, long totalDuration,
                                                  long resourceLoadDuration, long requestDuration, long renderingDuration, JSONObject fieldOrder){
        // This variant handles its own exceptions, so the caller's catch never sees a failure from
        // here.
        try {
            JSONObject jsonObject = new JSONObject();
            //发送事件的时候带上
            jsonObject.put("category", "froze");
            //加载时长，也就是卡顿时长
            jsonObject.put("duration", totalDuration);
            //加载页面的url
            jsonObject.put("url", pageUrl);
            //操作还是页面卡顿
            jsonObject.put("eventType", FrozeType.PAGE_FROZE.getValue());
            //是不是首页
            jsonObject.put("isFirstPage", true);
            //资源加载
            jsonObject.put("resourceLoading", resourceLoadDuration);
            //接口
            jsonObject.put("apiRequest", requestDuration);
            //渲染
            jsonObject.put("rendering", renderingDuration);
            //开始时间戳
            jsonObject.put("startTimeStamp", startTime);
            //结束时间戳
            jsonObject.put("endTimeStamp", renderingEndTime);
            //拼装额外字段
            if (fieldOrder != null && fieldOrder.length() > 0) {
                // Extra keys are merged after the standard keys. A key such as "duration" or "url"
                // in fieldOrder therefore replaces the computed value.
                Iterator<String> iterator = fieldOrder.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // opt returns null only for a missing key, so the null check skips only keys
                    // that are absent.
                    Object value = fieldOrder.opt(key);
                    if (value != null) {
                        jsonObject.put(key, value);
                    }
                }
            }

            //发送数据
            SensorBuryData.track("performance_monitor", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 弹窗操作卡顿情况上传
     * 1. 神策
     * 2． 磐石
     *
     * @param startDialogName http:…/page_home
     * @param userAction              交互操作
     * @param startTime               启动时间(ms)
     * @param endTime                 结束时间(ms)
     */
    public static void trackFrozeOpEvent(String startDialogName, String userAction, long startTime, long endTime){

        // Both timestamps must be positive. Otherwise nothing is reported.
        if (!(startTime > 0 && endTime > 0)) return;

        // For example, start 5000 and end 5750 give a total duration of 750.
        long totalDuration = endTime - startTime;

        //一些字段约束
        //startDialogName、userAction不为空  totalDuration为正数
        try {
            // The total must be strictly positive, so endTime must be later than startTime. Both
            // names must pass CheckNull.checkNotNull.
            if(!CheckNull.checkNotNull(startDialogName) || !CheckNull.checkNotNull(userAction) || totalDuration<=0) return;

            //磐石数据埋点上报：卡顿埋点
            FrozeModel frozeModel = new FrozeModel();
            frozeModel.setFrozeType(FrozeType.OP_FROZE);
            //总操作耗时
            frozeModel.setTotalDuration(totalDuration);
            // The dialog name is stored in the page URL slot of the model.
            frozeModel.setPageUrl(startDialogName);

            // Operations record only start and end. No phase durations are set on this model.
            FrozeDurationModel durationModel = new FrozeDurationModel();
            durationModel.setCustomStartTime(startTime);
            durationModel.setCustomEndTime(endTime);

            //交互的操作
            frozeModel.setInteractionUserAction(userAction);
            frozeModel.setDurationModel(durationModel);

            // Sent before the Sensors event. An exception here skips that event and is swallowed
            // without output.
            ThUsability.frozeTrackEvent(frozeModel);

            //神策数据上传平台:performance_monitor事件
            trackSensorFrozeOpEvent(startDialogName, userAction, startTime, endTime, totalDuration);

        } catch (Exception e) {

        }

    }

    /**
     * 神策里为弹窗卡顿
     */
    private static void trackSensorFrozeOpEvent(String startDialogName, String userAction, long startTime, long endTime, long totalDuration) throws JSONException {
        // Unlike the page builder, this one adds userAction as eventName and sends no phase
        // durations.
        JSONObject jsonObject = new JSONObject();
        //发送的事件类型
        jsonObject.put("category", "froze");
        //加载时长，也就是卡顿时长
        jsonObject.put("duration", totalDuration);
        //加载页面的url(弹窗页面非常规页面)
        jsonObject.put("url", startDialogName);
        //操作还是页面卡顿
        jsonObject.put("eventType", FrozeType.OP_FROZE.getValue());
        //具体的动作 ,eventName ，和event_type区分开
        jsonObject.put("eventName", userAction);
        //是不是首页
        jsonObject.put("isFirstPage", true);
        //开始时间戳
        jsonObject.put("startTimeStamp", startTime);
        //结束时间戳
        jsonObject.put("endTimeStamp", endTime);

        //主动上报神策平台
        SensorBuryData.track("performance_monitor", jsonObject);
    }

}
