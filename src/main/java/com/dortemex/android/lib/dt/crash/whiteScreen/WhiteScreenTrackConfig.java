/*
 * Describes how one page is tracked: its router and instance id, threshold, type, custom JSON
 * info, waiting time, open time, cropping insets, safe-area flag, single-line height and an enable
 * flag. The constructors set only the router and id, or those plus std, type, custom info and
 * waiting time, and the longest one also sets the enable flag. Every other field keeps its
 * declared default until its setter is called. The defaults match CustomConfig's: std 6, waiting
 * time 3000, insets 0, safe area on, single-line height 30.
 */
package com.dortemex.android.lib.dt.crash.whiteScreen;

import org.json.JSONObject;

public class WhiteScreenTrackConfig {
    private String pageRouter;
    private String pageInstanceId;
    private double std = 6f;
    /**
     * Stays -1 unless a full constructor or setWhiteScreenType supplies a value.
     */
    private int whiteScreenType = -1;
    /**
     * Held by reference: getCustomInfo returns this same object, so changes made through it by a
     * caller show up here.
     */
    private JSONObject mCustomInfo;
    private long waitingTime = 3000L;
    /**
     * No constructor sets this, so it stays 0 until setOpenTime is called.
     */
    private long openTime;
    /**
     * The insets, safe-area flag and single-line height are never set by any constructor, only by
     * their setters.
     */
    private float topInset = 0f;
    private float bottomInset = 0f;
    private boolean isNeedSafeArea = true;
    private float singleLineDetectionHeight = 30f;
    /** 是否开启当前页面白屏功能 */
    private boolean isEnableWhiteScreen = true;

    public boolean isEnableWhiteScreen() {
        return isEnableWhiteScreen;
    }

    public void setEnableWhiteScreen(boolean enableWhiteScreen) {
        isEnableWhiteScreen = enableWhiteScreen;
    }

    /**
     * Leaves the router and instance id null.
     */
    public WhiteScreenTrackConfig() {
    }

    public WhiteScreenTrackConfig(String pageRouter) {
        this.pageRouter = pageRouter;
    }

    public WhiteScreenTrackConfig(String pageRouter, String pageInstanceId) {
        this.pageRouter = pageRouter;
        this.pageInstanceId = pageInstanceId;
    }

    /**
     * Leaves isEnableWhiteScreen at its default of true.
     */
    public WhiteScreenTrackConfig(String pageRouter, String pageInstanceId, double std, int whiteScreenType, JSONObject mCustomInfo, long waitingTime) {
        this.pageRouter = pageRouter;
        this.pageInstanceId = pageInstanceId;
        this.std = std;
        this.whiteScreenType = whiteScreenType;
        this.mCustomInfo = mCustomInfo;
        this.waitingTime = waitingTime;
    }

    /**
     * 带白屏开关的构造器。
     */
    public WhiteScreenTrackConfig(String pageRouter, String pageInstanceId, double std, int whiteScreenType, JSONObject mCustomInfo, long waitingTime, boolean isEnableWhiteScreen) {
        this.pageRouter = pageRouter;
        this.pageInstanceId = pageInstanceId;
        this.std = std;
        this.whiteScreenType = whiteScreenType;
        this.mCustomInfo = mCustomInfo;
        this.waitingTime = waitingTime;
        this.isEnableWhiteScreen = isEnableWhiteScreen;
    }

    public void setStd(double std) {
        this.std = std;
    }

    public String getPageRouter() {
        return pageRouter;
    }

    public void setPageRouter(String pageRouter) {
        this.pageRouter = pageRouter;
    }

    public String getPageInstanceId() {
        return pageInstanceId;
    }

    public void setPageInstanceId(String pageInstanceId) {
        this.pageInstanceId = pageInstanceId;
    }

    /**
     * Returns the value as set, with no fallback for zero or negative values, unlike
     * THWhiteScreenMonitor.getStd, which falls back to 6.
     */
    public double getStd() {

        return std;
    }

    public int getWhiteScreenType() {
        return whiteScreenType;
    }

    public void setWhiteScreenType(int whiteScreenType) {
        this.whiteScreenType = whiteScreenType;
    }

    public JSONObject getCustomInfo() {
        return mCustomInfo;
    }

    public void setCustomInfo(JSONObject mCustomInfo) {
        this.mCustomInfo = mCustomInfo;
    }

    /**
     * A long here, while CustomConfig keeps a float and converts it through getWaitingTimeMillis.
     */
    public long getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(long waitingTime) {
        this.waitingTime = waitingTime;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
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
}
