/*
 * Shared state and lifecycle for TTI measurement. Subclasses start analysis, poll the view tree
 * and report through checkReportTTI, reading and writing the public counters, flags and timestamps
 * kept here. The first frame is recorded at most once per instance, under synchronization.
 */
package com.dortemex.tti;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public abstract class TTIAbstractMetrics {
    public String mPageUrl;//页面标识
    public long mStartTime;//页面启动时间
    /**
     * Subclasses reset this before each polling round and then sum view areas into it.
     */
    public int mTotalViewArea = 0;//view总面积
    public double mPollingRatio = 0;//view轮询到的面积比例
    public int mTotalRnTTIViewCount = 0;//RN中有渲染的ttiView数量
    public int mPollingCount = 0;//轮询总计数
    //屏幕像素信息
    public int mScreenHeight = 0;
    public int mScreenWidth = 0;
    public Handler mainHandler = null;
    public boolean viewAreaCheckFinished = false;//页面view检测完成
    public boolean mainHandlerIdleCheckFinished = false;//messageQueue渲染完成
    /**
     * TTIMetrics checks this flag only when ttiImageLoadBeanList is non-empty.
     */
    public boolean imageLoadCheckFinished = false;//图片检测完成
    //时间戳信息收集
    public long mainHandlerIdleCheckFinishTime = 0;//messageQueue渲染完成的时间戳
    public long viewAreaCheckFinishTime = 0;//页面view检测完成的时间戳
    public long imageLoadCheckFinishTime = 0;//图片检测完成的时间戳
    /**
     * A positive value replaces TTIMetrics' default 0.8 area threshold; zero or below keeps the
     * default.
     */
    public double customRatio = 0;//自定义的view面积判定比例
    public long firstFrameTime = -1;//首帧展示时间戳
    public long firstFrameDuration = -1;//首帧展示耗时（首帧时间戳-页面启动时间戳）
    private boolean firstFrameCaptured = false;//是否已经回调过首帧
    //图片加载信息收集
    public List<TTIImageLoadBean> ttiImageLoadBeanList = new ArrayList<>();

    abstract public void startAnalysis(Activity activity, TTIBean ttiBean, ICheckViewListener iCheckViewListener);

    abstract public void startCheckView(Activity activity, TTIBean ttiBean);

    abstract public void checkReportTTI(String checkFrom);

    abstract public void stopAnalysis();

    public void setCustomRatio(double ratio) {
        customRatio = ratio;
    }

    /**
     * 标记首帧展示（仅首次生效）
     *
     * @param pageStartTime 页面启动时间，用于计算首帧耗时
     * @return 本次调用是否产生了首帧记录
     */
    public synchronized boolean markFirstFrameIfNeeded(long pageStartTime) {
        // synchronized makes this check-and-set atomic, so among concurrent callers only one gets
        // true.
        if (firstFrameCaptured) {
            return false;
        }
        firstFrameCaptured = true;
        long now = System.currentTimeMillis();
        firstFrameTime = now;
        // e.g. a start of 1000 and now of 1350 give 350; a start of 0, or one later than now,
        // gives -1 while firstFrameTime is still recorded.
        if (pageStartTime > 0 && now >= pageStartTime) {
            firstFrameDuration = now - pageStartTime;
        } else {
            firstFrameDuration = -1;
        }
        return true;
    }

    public boolean hasFirstFrameCaptured() {
        return firstFrameCaptured;
    }
}
