/*
 * Holds the process-wide state for white-screen monitoring in static fields. init copies the app
 * id, channel, build code and callback out of the InitParameter, stores the config, and registers
 * a lifecycle callback built from that config on the Application. shouldEnableWhiteScreenSampling
 * makes the sampling decision once and caches it in two static flags.
 * isWhiteScreenDetectionEnabled only reads that cache. The getters return whatever init stored, so
 * they return null until init has run, except getStd, which falls back to 6.
 */
package com.dortemex.android.lib.dt.crash.whiteScreen;

import android.app.Application;

import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.callback.ThDtHandleCallBack;
import com.dortemex.android.lib.dt.core.log.ThDtLog;
import com.dortemex.android.lib.util.CheckNull;

public class THWhiteScreenMonitor {
    public static String mAppId;
    public static String channel;
    public static String buildCode;
    private static Application mApplication;
    private static InitParameter mInitParameter;
    private static ThDtHandleCallBack dTHandleCallBack;
    private static ThWhiteScreenMonitorConfig thWhiteScreenMonitorConfig;
    /**
     * Set to true on every exit path of shouldEnableWhiteScreenSampling, including the null-config
     * and exception paths, so the decision is made at most once per class load.
     */
    private static boolean samplingChecked = false;
    /**
     * Meaningful only after samplingChecked is true; before that it is the field default false.
     */
    private static boolean samplingResult = false;
    
    /**
     * Returns the config stored by init, or null before init.
     */
    public static ThWhiteScreenMonitorConfig getNetworkConfig() {
        return thWhiteScreenMonitorConfig;
    }
    
    public static void init(Application application, InitParameter initParameter, ThWhiteScreenMonitorConfig thWhiteScreenMonitorConfig) {
        mApplication = application;
        mInitParameter = initParameter;
        // A null initParameter throws NullPointerException here, after mApplication and
        // mInitParameter have already been assigned.
        mAppId = mInitParameter.getAppId();
        channel = mInitParameter.getChannel();
        buildCode = mInitParameter.getBuildCode();
        dTHandleCallBack = mInitParameter.getdTHandleCallBack();
        THWhiteScreenMonitor.thWhiteScreenMonitorConfig = thWhiteScreenMonitorConfig;
        // Registered last, so every static above is set before the Application can deliver
        // activity events to this callback; each call to init registers one more callback object.
        mApplication.registerActivityLifecycleCallbacks(new THWhiteScreenLifecycleCallback(thWhiteScreenMonitorConfig));
    }
    
    /**
     * 检查是否应该启用白屏监控（基于采样率）
     * @param config 白屏监控配置
     * @return true表示启用监控，false表示禁用监控
     */
    public static boolean shouldEnableWhiteScreenSampling(ThWhiteScreenMonitorConfig config) {
        // Once cached, the config argument is ignored, so a later call with a different config
        // still returns the first result.
        if (samplingChecked) {
            ThDtLog.d("Dt", "白屏监控采样率已检查，使用缓存结果: " + samplingResult);
            return samplingResult;
        }
        
        try {
            if (config == null) {
                ThDtLog.d("Dt", "白屏监控配置为空，默认禁用");
                samplingResult = false;
                samplingChecked = true;
                return false;
            }
            
            // Three ranges: a rate of 0 or below always disables, 1 or above always enables, and
            // anything between is decided by a random draw.
            double samplingRate = config.samplingRate;
            if (samplingRate <= 0) {
                ThDtLog.d("Dt", "白屏监控采样率: " + samplingRate + ", 禁用监控");
                samplingResult = false;
                samplingChecked = true;
                return false;
            }
            
            if (samplingRate >= 1.0) {
                ThDtLog.d("Dt", "白屏监控采样率: " + samplingRate + ", 启用全部监控");
                samplingResult = true;
                samplingChecked = true;
                return true;
            }
            
            // 生成随机数0-1之间，如果小于等于采样率则启用监控
            float randomValue = (float) Math.random();
            boolean shouldEnable = randomValue <= samplingRate;
            
            ThDtLog.d("Dt", "白屏监控采样率检查 - " +
                    "配置采样率: " + samplingRate +
                    ", 随机值: " + String.format("%.3f", randomValue) +
                    ", 是否启用监控: " + shouldEnable);
            
            samplingResult = shouldEnable;
            samplingChecked = true;
            return shouldEnable;
            
        } catch (Exception e) {
            ThDtLog.e("Dt", "白屏监控采样率检查异常: " + e.getMessage());
            e.printStackTrace();
            // 异常情况下默认禁用
            samplingResult = false;
            samplingChecked = true;
            return false;
        }
    }
    
    /**
     * 获取白屏监控是否启用的结果
     * @return true表示启用监控，false表示禁用监控
     */
    public static boolean isWhiteScreenDetectionEnabled() {
        // Reports false until shouldEnableWhiteScreenSampling has run, even if the config would
        // enable monitoring.
        return samplingChecked && samplingResult;
    }
    
    /**
     * 获取标准差阈值
     * @return 标准差阈值，默认为6.0
     */
    public static double getStd() {
        // No config, or a std of 0 or below, gives 6; a config std of 4.5 gives 4.5.
        if (CheckNull.checkNotNull(thWhiteScreenMonitorConfig) && thWhiteScreenMonitorConfig.std > 0) {
            return thWhiteScreenMonitorConfig.std;
        }
        return 6;
    }
    
    /**
     * Null when init has not run or the InitParameter supplied no callback.
     */
    public static String getUserId() {
        if (dTHandleCallBack != null) {
            return dTHandleCallBack.getUserId();
        }
        return null;
    }
    
    public static InitParameter getInitParameter() {
        return mInitParameter;
    }
    
    public static String getAppId() {
        return mAppId;
    }
    
    public static String getChannel() {
        return channel;
    }
    
    public static String getBuildCode() {
        return buildCode;
    }

}
