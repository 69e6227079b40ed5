/*
 * Builds and sends the analytics event for the recognition-error dialog in online check. The two
 * public entry points share one event name and differ only in elementType, "showElement" or
 * "clickElement", which the private builder uses to decide whether clickButton is included. Every
 * field except locationName goes through safeString, so null becomes an empty string in the
 * payload. JSON errors are caught and printed, so tracking never throws to the caller.
 */
package com.dortemex.android.business.checkcar.online2.helper;

import android.text.TextUtils;

import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线检测-识别错误提示弹窗相关埋点
 */
public class OnlineCheckErrorTrackingHelper {

    /**
     * Show and click events are both sent under this one name and told apart by elementType.
     */
    public static final String EVENT_NAME = "online_check_result_error_dialog";

    /**
     * 在线检测-识别错误提示弹窗-弹窗出现埋点：online_check_result_error_dialog
     *
     * @param locationName 埋点位置
     * @param recId 推荐组件推荐id
     * @param itemSv 条目upc
     * @param optionSv 条目选项upc
     * @param status 条目检测结果
     * @param recognitionErrorCode 识别错误代码
     * @param dialogTitle 弹窗标题
     * @param dialogContent 弹窗描述
     * @param dialogButton 弹窗按钮文案
     */
    public static void trackErrorDialogShow(String locationName, String recId, String itemSv, String optionSv,
                                            String status, String recognitionErrorCode,
                                            String dialogTitle, String dialogContent,String dialogButton) {

        // An empty clickButton is passed only to fill the shared signature; the builder leaves it
        // out for show events.
        trackErrorDialog(locationName, recId, itemSv, optionSv, status,
                recognitionErrorCode, dialogTitle, dialogContent, dialogButton,"","showElement");
    }

    /**
     * 在线检测-识别错误提示弹窗-弹窗点击埋点：online_check_result_error_dialog
     *
     * @param locationName 埋点位置
     * @param recId 推荐组件推荐id
     * @param itemSv 条目upc
     * @param optionSv 条目选项upc
     * @param status 条目检测结果
     * @param recognitionErrorCode 识别错误代码
     * @param dialogTitle 弹窗标题
     * @param dialogContent 弹窗描述
     * @param dialogButton 弹窗按钮文案
     * @param clickButton 点击的按钮
     */
    public static void trackErrorDialogClick(String locationName, String recId, String itemSv, String optionSv,
                                            String status, String recognitionErrorCode,
                                            String dialogTitle, String dialogContent,String dialogButton,String clickButton) {

        // Same payload as the show event, plus the clicked button, marked as a click.
        trackErrorDialog(locationName, recId, itemSv, optionSv, status,
                recognitionErrorCode, dialogTitle, dialogContent, dialogButton,clickButton,"clickElement");
    }

    private static void trackErrorDialog(String locationName, String recId, String itemSv, String optionSv,
                                            String status, String recognitionErrorCode,
                                            String dialogTitle, String dialogContent,String dialogButton,
                                            String clickButton,String elementType){
        try {
            JSONObject params = new JSONObject();
            // locationName is put without safeString, so a null value leaves the key out of the
            // payload instead of sending an empty string.
            params.put("locationName", locationName);

            params.put("recId", safeString(recId));
            params.put("itemSv", safeString(itemSv));
            params.put("optionSv", safeString(optionSv));
            params.put("status", safeString(status));

            params.put("recognitionErrorCode", safeString(recognitionErrorCode));
            params.put("dialogTitle", safeString(dialogTitle));
            params.put("dialogContent", safeString(dialogContent));
            params.put("dialogButton", safeString(dialogButton));
            // Only click events carry clickButton, so show events have no such key at all.
            if(TextUtils.equals("clickElement",elementType)){
                params.put("clickButton", safeString(clickButton));
            }

            params.put("elementType", safeString(elementType));

            SensorBuryData.track(EVENT_NAME, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String safeString(String sourceStr) {
        // Null and empty input both become "", so these keys are always present with a string
        // value.
        return TextUtils.isEmpty(sourceStr) ? "" : sourceStr;
    }
}
