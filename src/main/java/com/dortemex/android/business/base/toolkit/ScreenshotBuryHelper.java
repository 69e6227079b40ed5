/*
 * Sends one analytics event per screenshot with three properties: the page identifier, the current
 * system time from DateUtil and the fixed APP_ID_LANHU value. The Activity overload resolves the
 * page name through ScreenshotPageResolver and then delegates to the String overload.
 */
package com.dortemex.android.business.base.toolkit;

import android.app.Activity;

import com.dortemex.android.lib.util.DateUtil;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 截屏行为埋点：上报 {@code infoSafeEvent}。
 */
public final class ScreenshotBuryHelper {

    /** 神策事件名 */
    private static final String EVENT_INFO_SAFE = "infoSafeEvent";

    private static final String KEY_PAGE = "page";
    private static final String KEY_EVENT_TIME = "eventTime";
    private static final String KEY_APP_ID = "app";
    private static final String APP_ID_LANHU = "lanhu";

    private ScreenshotBuryHelper() {
    }

    /**
     * 上报 {@code infoSafeEvent}，{@code properties.app} 固定为 {@code lanhu}。
     *
     * @param page 页面标识，为 null 时上报空串
     */
    public static void trackScreenshotInfoSafeEvent(String page) {
        try {
            JSONObject props = new JSONObject();
            // A null page is sent as an empty string, so the page property is present on every
            // event.
            props.put(KEY_PAGE, page != null ? page : "");
            props.put(KEY_EVENT_TIME, DateUtil.getNowSystemTime());
            props.put(KEY_APP_ID, APP_ID_LANHU);
            SensorBuryData.track(EVENT_INFO_SAFE, props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据当前 Activity 解析页面标识后上报，解析规则见 {@link ScreenshotPageResolver#resolvePageName}。
     */
    public static void trackScreenshotInfoSafeEvent(Activity activity) {
        trackScreenshotInfoSafeEvent(ScreenshotPageResolver.resolvePageName(activity));
    }
}
