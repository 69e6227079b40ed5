package com.dortemex.android.lib.uikit.util;

import com.dortemex.android.lib.track.THTrackSDK;

import org.json.JSONObject;

/**
 * <p>
 * Description: 神策自定义通用事件采集
 * 其中，此为UIKIT通用事件。
 */
public class THUiKitSensorBuryUtil {

    /**
     * 上报UIKIT通用事件
     * elementId            元素ID            String
     * elementShowPage      元素展示页        String
     * elementContent       元素文案内容      String
     * elementType          元素类型         String
     *
     * @param elementId
     * @param elementShowPage
     * @param elementContent
     * @param elementType
     */
    public static void trackUIKitEvent(String elementId, String elementShowPage, String elementContent, String elementType) {
        // The empty string makes businessElementId always present in the event.
        trackUIKitEvent("", elementId, elementShowPage, elementContent, elementType);
    }

    /**
     * 上报UIKIT通用事件
     *
     * @param businessElementId 业务自定义的
     * @param elementId         元素ID            String
     * @param elementShowPage   元素展示页        String
     * @param elementContent    元素文案内容      String
     * @param elementType       元素类型         String
     */
    public static void trackUIKitEvent(String businessElementId, String elementId, String elementShowPage, String elementContent, String elementType) {
        // Android's org.json drops a key whose value is null, so null arguments are simply omitted
        // from the event. Any exception from JSON or the SDK is only printed and never reaches UI
        // code.
        try {
            JSONObject properties = new JSONObject();
            properties.put("elementId", elementId);
            properties.put("businessElementId", businessElementId);
            properties.put("elementShowPage", elementShowPage);
            properties.put("elementContent", elementContent);
            properties.put("elementType", elementType);
            // Every UIKit event shares the name UIKitEvent, and only the properties distinguish
            // them.
            track("UIKitEvent", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void track(String eventName, JSONObject properties) {
        THTrackSDK.getInstance().track(eventName, properties);
    }
}
