/*
 * Records push-dialog analytics through THUiKitSensorBuryUtil under "th_uikit_push"; only the show
 * event carries the class name held in the shared static field.
 */
package com.dortemex.android.lib.uikit.push.helper;

import com.dortemex.android.lib.uikit.util.THUiKitSensorBuryUtil;

/**
 * 推送助手
 */
public class THPushHelper {

    /**
     * 通过此字段保存当前的activityClassName
     */
    public static String mActivityClassName;

    /**
     * 推送展示数据埋点
     */
    public static void trackShowElement() {
        // If mActivityClassName was never assigned, null is passed as the second argument.
        THUiKitSensorBuryUtil.trackUIKitEvent("th_uikit_push", mActivityClassName, "", "showElement");
    }

    /**
     * 推送关闭数据埋点
     */
    public static void trackDismissElement() {
        THUiKitSensorBuryUtil.trackUIKitEvent("th_uikit_push", "", "", "dismissElement");
    }
}
