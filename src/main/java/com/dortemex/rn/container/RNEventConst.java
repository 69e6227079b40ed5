/*
 * Collects the strings shared between native code and JavaScript. These are the channel names
 * passed to the device event emitter's emit, which JS subscribes to with
 * DeviceEventEmitter.addListener, and the map keys carried in a common-channel payload.
 * RNModuleLifecycleManager emits on EVENT_LIFECYCLE with root-view tags as keys. Changing a value
 * breaks every JS listener that still uses the old string.
 */
package com.dortemex.rn.container;

public class RNEventConst {

    /**
     * @Description 通用事件通道，通过 DeviceEventEmitter.addListener("nativeEvent", () => {}) 方法监听事件
     */
    public static final String EVENT_COMMON = "nativeEvent";

    /**
     * @Description 生命周期事件通道，通过 DeviceEventEmitter.addListener("nativeLifecycle", () => {}) 方法监听事件
     */
    public static final String EVENT_LIFECYCLE = "nativeLifecycle";

    /**
     * @Description 上拉加载事件，通过 DeviceEventEmitter.addListener("loadMore", () => {}) 方法监听事件
     */
    public static final String EVENT_LOAD_MORE = "loadMore";

    /**
     * @Description 加载失败重试事件，通过 DeviceEventEmitter.addListener("loadFailRetry", () => {}) 方法监听事件
     */
    public static final String EVENT_LOAD_FAIL_RETRY = "loadFailRetry";
    /**
     * @Description 通用事件通道参数：动作ID
     */
    public static final String KEY_COMMON_EVENT_NAME = "eventName";
    /**
     * @Description 通用事件通道参数：动作事件参数
     */
    public static final String KEY_COMMON_EVENT_DATA = "eventData";
    /**
     * @Description 通用事件通道参数：页面ID
     */
    public static final String KEY_COMMON_EVENT_PAGE_INSTANCE_ID = "pageInstanceId";
    /**
     * @Description 通用事件通道参数：模块ID
     */
    public static final String KEY_COMMON_EVENT_MODULE_INSTANCE_ID = "moduleInstanceId";
    /**
     * @Description 通用事件通道参数：根视图Tag
     */
    public static final String KEY_COMMON_EVENT_ROOT_TAG = "reactTag";

    /**
     * The string value is what JS receives, so renaming the constant is harmless but changing
     * "pageRefresh" is not.
     */
    public static final String EVENT_NAME_PULL_REFRESH = "pageRefresh";
}
