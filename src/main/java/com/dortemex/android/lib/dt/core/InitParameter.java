/*
 * Holds the settings used to initialise the dt core: app credentials, channel and device identity,
 * debug and region flags, a callback, and the switches and thresholds for exception, FPS,
 * slow-function, OOM, ANR and several monitoring loops. Each setter stores its value unchanged and
 * returns this, so calls can be chained after the two-argument constructor, and getters hand the
 * values back. No setter checks its input, so ranges given in field comments are not enforced. The
 * UUID is kept in a static field and is therefore shared by every instance.
 */
package com.dortemex.android.lib.dt.core;

import com.dortemex.android.lib.dt.core.callback.ThDtHandleCallBack;

public class InitParameter {

    private String appId;
    private String appKey;
    private String channel;
    private String deviceId;
    /**
     * Static and starting empty: setUUid on any instance changes what getUuid returns on all of
     * them, and the last write wins.
     */
    private static String androidID = "";
    /**
     * Empty rather than null by default, unlike channel and deviceId, which start null.
     */
    private String buildCode = "";
    private boolean isDebug;
    private boolean isWork;
    /**
     * Stays null if setDtHandleCallBack is never called.
     */
    private ThDtHandleCallBack dTHandleCallBack;

    /**
     * Defaults to true, and no setter in this class changes it.
     */
    private boolean enableException = true;
    private boolean enableFPS = true;
    /**
     * Of the exception, FPS, slow-function and OOM switches, only OOM starts false.
     */
    private boolean enableOOM;
    private boolean enableSlowFunction = true;
    private long interval = 15000;
    private int threadThreshold = 200;
    // 文件描述符
    private int FDThreshold = 1000;
    // 虚拟内存
    private int VSSThreshold = 3650000;
    // 堆内存
    private double heapRatio = 0.9;
    private boolean is86 = true;
    private boolean enableBaseMonitoring = true;
    private boolean enableMessageQueueMonitoring;
    private boolean enableProcessStateMonitoring;
    private boolean enableSystemServiceMonitoring;
    private long baseMonitoringInterval = 5000; // 基本监控状态循环间隔时间(ms)
    private long messageQueueMonitoringInterval = 5000; // 消息队列执行阈值监控间隔时间(ms)
    private long processStateCheckInterval = 10000; // 进程ANR状态检测间隔(ms)
    private long systemServiceCheckInterval = 15000; // SystemHeath ANR间隔(ms)
    /**
     * Callers must keep this at 1 or more; setBaseMonitoringSampleRate stores any int, including 0
     * or negative values.
     */
    private int baseMonitoringSampleRate = 1; // 基本监控扫描CPU,Memory间隔乘数(Min=1:按照基本信息监控间隔时间)
    private boolean enableANR = true;
    /**
     * Defaults to the first ANRTYPE value.
     */
    private ANRTYPE anrType = ANRTYPE.ANR_XCRASH;

    /**
     * Two alternative ANR handling choices, selected through setAnrType.
     */
    public enum ANRTYPE {
        ANR_XCRASH,
        ANR_MATRIX
    }

    /**
     * 初始化
     *
     * @param appId  当前应用的appid
     * @param appKey 当前应用的appkey
     */
    public InitParameter(String appId, String appKey) {
        // Only appId and appKey are needed up front; every other field keeps its default until a
        // setter runs.
        super();
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * 渠道号
     *
     * @param channel
     * @return
     */
    public InitParameter setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Stored per instance, separately from the shared UUID set by setUUid.
     */
    public InitParameter setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /**
     * 是否开启调试模式
     *
     * @param isDebug
     * @return
     */
    public InitParameter setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    /**
     * 是否中国地区
     *
     * @param is86
     * @return
     */
    public InitParameter setChina(boolean is86) {
        // Defaults to true; pass false for the non-China case.
        this.is86 = is86;
        return this;
    }

    public InitParameter setWork(boolean isWork) {
        this.isWork = isWork;
        return this;
    }

    public InitParameter setBuildCode(String buildCode) {
        this.buildCode = buildCode;
        return this;
    }

    /**
     * 设置回调
     *
     * @param dTHandleCallBack
     * @return
     */
    public InitParameter setDtHandleCallBack(ThDtHandleCallBack dTHandleCallBack) {
        this.dTHandleCallBack = dTHandleCallBack;
        return this;
    }

    /**
     * 是否启动FPS检测
     *
     * @param enableFPS
     * @return
     */
    public InitParameter setEnableFPS(boolean enableFPS) {
        this.enableFPS = enableFPS;
        return this;
    }

    public InitParameter setEnableSlowFunction(boolean enableSlowFunction) {
        this.enableSlowFunction = enableSlowFunction;
        return this;
    }

    public InitParameter setUUid(String androidID) {
        InitParameter.androidID = androidID;
        return this;
    }


    /**
     * Reads the shared static value, so it may reflect a call made on another instance.
     */
    public String getUuid() {
        return androidID;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBuildCode() {
        return buildCode;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isWork() {
        return isWork;
    }

    public ThDtHandleCallBack getdTHandleCallBack() {
        return dTHandleCallBack;
    }

    /**
     * 是否启动crash监控
     *
     * @return
     */
    public boolean isEnableException() {
        return enableException;
    }

    /**
     * 是否启动FPS检测
     *
     * @return
     */
    public boolean isEnableFPS() {
        return enableFPS;
    }

    /**
     * 慢函数
     *
     * @return
     */
    public boolean isEnableSlowFunction() {
        return enableSlowFunction;
    }

    public boolean isEnableOOM() {
        return enableOOM;
    }

    public boolean is86() {
        return is86;
    }

    public InitParameter setEnableOOM(boolean enableOOM) {
        this.enableOOM = enableOOM;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public InitParameter setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public int getThreadThreshold() {
        return threadThreshold;
    }

    public InitParameter setThreadThreshold(int threadThreshold) {
        this.threadThreshold = threadThreshold;
        return this;
    }

    public int getFDThreshold() {
        return FDThreshold;
    }

    public InitParameter setFDThreshold(int FDThreshold) {
        this.FDThreshold = FDThreshold;
        return this;
    }

    public int getVSSThreshold() {
        return VSSThreshold;
    }

    public InitParameter setVSSThreshold(int VSSThreshold) {
        this.VSSThreshold = VSSThreshold;
        return this;
    }

    public double getHeapRatio() {
        return heapRatio;
    }

    public InitParameter setHeapRatio(double heapRatio) {
        this.heapRatio = heapRatio;
        return this;
    }

    public boolean isEnableBaseMonitoring() {
        return enableBaseMonitoring;
    }

    /**
     * Base monitoring starts enabled, whereas message-queue, process-state and system-service
     * monitoring each stay off until their setter is called with true.
     */
    public InitParameter setEnableBaseMonitoring(boolean enableBaseMonitoring) {
        this.enableBaseMonitoring = enableBaseMonitoring;
        return this;
    }

    public boolean isEnableMessageQueueMonitoring() {
        return enableMessageQueueMonitoring;
    }

    public InitParameter setEnableMessageQueueMonitoring(boolean enableMessageQueueMonitoring) {
        this.enableMessageQueueMonitoring = enableMessageQueueMonitoring;
        return this;
    }

    public boolean isEnableProcessStateMonitoring() {
        return enableProcessStateMonitoring;
    }

    public InitParameter setEnableProcessStateMonitoring(boolean enableProcessStateMonitoring) {
        this.enableProcessStateMonitoring = enableProcessStateMonitoring;
        return this;
    }

    public boolean isEnableSystemServiceMonitoring() {
        return enableSystemServiceMonitoring;
    }

    public InitParameter setEnableSystemServiceMonitoring(boolean enableSystemServiceMonitoring) {
        this.enableSystemServiceMonitoring = enableSystemServiceMonitoring;
        return this;
    }

    public long getBaseMonitoringInterval() {
        return baseMonitoringInterval;
    }

    /**
     * Defaults to 5000 ms; as with the other intervals, 0 or negative values are stored without
     * complaint.
     */
    public InitParameter setBaseMonitoringInterval(long baseMonitoringInterval) {
        this.baseMonitoringInterval = baseMonitoringInterval;
        return this;
    }

    public long getMessageQueueMonitoringInterval() {
        return messageQueueMonitoringInterval;
    }

    public InitParameter setMessageQueueMonitoringInterval(long messageQueueMonitoringInterval) {
        this.messageQueueMonitoringInterval = messageQueueMonitoringInterval;
        return this;
    }

    public long getProcessStateCheckInterval() {
        return processStateCheckInterval;
    }

    public InitParameter setProcessStateCheckInterval(long processStateCheckInterval) {
        this.processStateCheckInterval = processStateCheckInterval;
        return this;
    }

    public long getSystemServiceCheckInterval() {
        return systemServiceCheckInterval;
    }

    public InitParameter setSystemServiceCheckInterval(long systemServiceCheckInterval) {
        this.systemServiceCheckInterval = systemServiceCheckInterval;
        return this;
    }

    public int getBaseMonitoringSampleRate() {
        return baseMonitoringSampleRate;
    }

    public InitParameter setBaseMonitoringSampleRate(int baseMonitoringSampleRate) {
        this.baseMonitoringSampleRate = baseMonitoringSampleRate;
        return this;
    }

    public boolean isEnableANR() {
        return enableANR;
    }

    public InitParameter setEnableANR(boolean enableANR) {
        this.enableANR = enableANR;
        return this;
    }

    public ANRTYPE getAnrType() {
        return anrType;
    }

    /**
     * Null is accepted and replaces the ANR_XCRASH default.
     */
    public InitParameter setAnrType(ANRTYPE anrType) {
        this.anrType = anrType;
        return this;
    }
}
