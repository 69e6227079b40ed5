/*
 * Plain holder for the page-view switch, the upload interval in seconds and the white-screen flag,
 * with a conversion of the interval to milliseconds for Handler delays.
 */
package com.dortemex.android.lib.dt.crash.pageview;

/**
 * 页面访问统计配置信息
 */
public class ThPageViewConfig {
    /**
     * 是否开启页面访问统计
     */
    public boolean isOn = false;

    /**
     * 上报间隔（秒）
     */
    public double sampleInterval = 60;

    /**
     * 白屏检测开关
     */
    public boolean whiteScreenDetectionEnabled = false;

    public ThPageViewConfig() {
    }

    public ThPageViewConfig(boolean isOn, double sampleInterval, boolean whiteScreenDetectionEnabled) {
        this.isOn = isOn;
        this.sampleInterval = sampleInterval;
        this.whiteScreenDetectionEnabled = whiteScreenDetectionEnabled;
    }

    /**
     * 获取上报间隔（毫秒）
     */
    public long getSampleIntervalMillis() {
        // The cast truncates toward zero, so 60 gives 60000 and 1.2345 gives 1234.
        return (long) (sampleInterval * 1000);
    }
}
