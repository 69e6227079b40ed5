package com.dortemex.android.platform.bee;

/**
 * Bee 在 Socket 事件发生时回调的埋点接口，
 * App 不需要关心埋点在哪里
 */
public interface BeeBuryDataInterface {
    /**
     *   跟踪事件
     *   实现方应该对 data 判空
     *   @param event: 事件
     *   @param data: Socket 回调的数据
     */
    void trackEvent(String event, Object data);

    /**
     *   跟踪事件
     *   实现方应该对 data 判空
     *   @param eventType: 事件
     *   @param data: Socket 回调的数据
     *   @param msg: 事件消息
     */
    void trackEventWithType(String eventType, Object data, String msg);
}
