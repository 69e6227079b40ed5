/*
 * Data holder for the white-screen settings: a global switch, sampling rate, standard-deviation
 * threshold and waiting time, plus a list of SubConfig entries. findSubConfigByClassName walks
 * that list in order and returns the first entry whose matcher occurs as a substring of an
 * activity class name. Each SubConfig carries a CustomConfig that repeats the global tunables for
 * the pages it matches and adds cropping insets, a safe-area flag and a single-line height
 * threshold. In CustomConfig the waiting time is a float, and getWaitingTimeMillis truncates it to
 * a long.
 */
package com.dortemex.android.lib.dt.crash.whiteScreen;

import java.util.List;

public class ThWhiteScreenMonitorConfig {

    /**
     * Public and may be null; the lookup below treats null the same as an empty list.
     */
    public List<SubConfig> subConfigList;
    // 总开关
    public boolean isOn = false;
    // 采样率 默认10%
    public double samplingRate = 0.1f;
    // 标准差阈值
    public double std = 6f;
    // 等待时间
    public long waitingTime = 3000L;
    
    public List<SubConfig> getSubConfigList() {
        return subConfigList;
    }
    
    public void setSubConfigList(List<SubConfig> subConfigList) {
        this.subConfigList = subConfigList;
    }
    
    /**
     * 根据类名查找对应配置
     * @param activityClassName 类名
     * @return 匹配的子配置，如果没有匹配则返回null
     */
    public SubConfig findSubConfigByClassName(String activityClassName) {
        // A null list, an empty list or a null class name each give null without looping.
        if (subConfigList == null || subConfigList.isEmpty() || activityClassName == null) {
            return null;
        }
        
        // The first match wins: with matchers "Main" then "MainDetail", the class
        // "com.x.MainDetailActivity" gets the "Main" entry, so more specific matchers must come
        // earlier.
        for (SubConfig subConfig : subConfigList) {
            // Entries without a matcher can never match and are skipped rather than causing a
            // NullPointerException in contains.
            if (subConfig.getSubConfigMatcher() == null) {
                continue;
            }
            String matcher = subConfig.getSubConfigMatcher();
            
            // Case-sensitive substring test, not a prefix or an exact-name comparison.
            if (activityClassName.contains(matcher)) {
                return subConfig;
            }
        }
        return null;
    }
    
    /**
     * One matching rule: the name and description are carried along, and only subConfigMatcher
     * takes part in the lookup.
     */
    public static class SubConfig {
        public String subConfigName;
        public String subConfigDesc;
        // 类名中包含该关键字即视为匹配
        public String subConfigMatcher;
        public CustomConfig customConfig;
        
        public String getSubConfigName() {
            return subConfigName;
        }
        
        public void setSubConfigName(String subConfigName) {
            this.subConfigName = subConfigName;
        }
        
        public String getSubConfigDesc() {
            return subConfigDesc;
        }
        
        public void setSubConfigDesc(String subConfigDesc) {
            this.subConfigDesc = subConfigDesc;
        }
        
        public String getSubConfigMatcher() {
            return subConfigMatcher;
        }
        
        public void setSubConfigMatcher(String subConfigMatcher) {
            this.subConfigMatcher = subConfigMatcher;
        }
        
        public CustomConfig getCustomConfig() {
            return customConfig;
        }
        public void setCustomConfig(CustomConfig customConfig) {
            this.customConfig = customConfig;
        }
    }
    
    /**
     * Per-match overrides; samplingRate here is a float, while the top-level rate is a double.
     */
    public static class CustomConfig {
        public boolean isOn = false;
        // 采样率 默认10%
        public float samplingRate = 0.1f;
        // 标准差阈值
        public double std = 6f;
        // 等待时间
        public float waitingTime = 3000L;
        
        //上下部分裁切
        public float topInset = 0f;
        public float bottomInset = 0f;
        //是否需要安全区域
        public boolean isNeedSafeArea = true;
        //单行文本检测高度阈值
        public float singleLineDetectionHeight = 30f;
        
        public boolean isOn() {
            return isOn;
        }

        public void setOn(boolean on) {
            isOn = on;
        }
        
        public float getSamplingRate() {
            return samplingRate;
        }
        
        public void setSamplingRate(float samplingRate) {
            this.samplingRate = samplingRate;
        }
        
        public double getStd() {
            return std;
        }
        
        public void setStd(double std) {
            this.std = std;
        }

        public float getWaitingTime() {
            return waitingTime;
        }

        public void setWaitingTime(float waitingTime) {
            this.waitingTime = waitingTime;
        }
        
        public float getTopInset() {
            return topInset;
        }
        
        public void setTopInset(float topInset) {
            this.topInset = topInset;
        }
        
        public float getBottomInset() {
            return bottomInset;
        }
        
        public void setBottomInset(float bottomInset) {
            this.bottomInset = bottomInset;
        }
        
        public boolean isNeedSafeArea() {
            return isNeedSafeArea;
        }
        
        public void setNeedSafeArea(boolean needSafeArea) {
            isNeedSafeArea = needSafeArea;
        }
        
        public float getSingleLineDetectionHeight() {
            return singleLineDetectionHeight;
        }
        
        public void setSingleLineDetectionHeight(float singleLineDetectionHeight) {
            this.singleLineDetectionHeight = singleLineDetectionHeight;
        }
        
        // 以long类型返回等待时间
        public long getWaitingTimeMillis() {
            // The cast truncates toward zero, so 2999.9 becomes 2999, and NaN becomes 0.
            return (long)waitingTime;
        }
    }
}
