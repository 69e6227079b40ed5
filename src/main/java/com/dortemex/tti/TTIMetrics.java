/*
 * Measures when a native page becomes interactive. After startAnalysis, the content view is polled
 * every 100 ms for up to five rounds. Each round sums view areas, with RecyclerViews and
 * whole-block groups measured by the area helper, until the ratio to screen area reaches 0.8 or
 * the custom ratio. A nested main-thread post marks when the queue has caught up, and any
 * registered image loads must also be finished. Only when all three hold does checkReportTTI send
 * a success with the latest finish time; after five rounds below threshold a failure is sent
 * instead.
 */
package com.dortemex.tti;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;

public class TTIMetrics extends TTIAbstractMetrics {

    /**
     * Set in startAnalysis; while it is null, no result of either kind is sent.
     */
    private ICheckViewListener mCheckViewListener;

    /**
     * 开始分析
     */
    @Override
    public void startAnalysis(final Activity activity, TTIBean ttiBean, ICheckViewListener iCheckViewListener) {
        if (activity == null || TTIUtil.isActivityDestroyed(activity) || ttiBean == null) {
            return;
        }
        mPageUrl = ttiBean.getUrl();
        mStartTime = ttiBean.getStartTime();
        mCheckViewListener = iCheckViewListener;

        mainHandler = new Handler(activity.getMainLooper());
        mScreenHeight = RectAreaCompute.getScreenHeight(activity);
        mScreenWidth = RectAreaCompute.getScreenWidth(activity);
        // Later rounds are scheduled by startCheckView itself, each 100 ms after the previous one.
        mainHandler.postDelayed(() -> startCheckView(activity, ttiBean), 100);
        // The second post is queued only when the first runs, so it executes after everything
        // already queued plus anything queued during that pass; its time stands for the main queue
        // having caught up.
        mainHandler.post(() -> mainHandler.post(() -> {
            mainHandlerIdleCheckFinished = true;
            mainHandlerIdleCheckFinishTime = System.currentTimeMillis();
            checkReportTTI("checkIdle");
        }));
    }

    /**
     * 当界面可交互时调用
     */
    public void stopAnalysisByInteract() {
        stopAnalysis();
    }

    /**
     * 停止分析
     */
    @Override
    public void stopAnalysis() {
        // Marking the view check finished ends polling, and clearing the handler also drops any
        // pending round and the idle post.
        viewAreaCheckFinished = true;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 检查界面View占比 (个数和面积)
     * 通过轮询计算view面积占比，管理checkReport流程
     */
    @Override
    public void startCheckView(Activity activity, TTIBean ttiBean) {
        boolean computed = false;
        if (activity != null && !TTIUtil.isActivityDestroyed(activity) && activity.getWindow() != null) {
            View viewGroup = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (viewGroup != null) {
                beforeComputeArea();
                computeViewArea(viewGroup, mScreenWidth, mScreenHeight);
                afterComputeArea();
                computed = true;
            }
        }
        if (!computed) {
            // A round with no usable activity or content view still uses up one of the five;
            // computed rounds are counted in afterComputeArea, so no round is counted twice.
            mPollingCount++;
        }
        // At most 5 rounds run 100 ms apart, stopping early once the area threshold is
        // met.
        if (mainHandler != null && mPollingCount < 5) {
            if (!viewAreaCheckFinished) {
                mainHandler.postDelayed(() -> startCheckView(activity, ttiBean), 100);
            }
        }
    }

    /**
     * 计算 ViewArea
     */
    private void computeViewArea(View view, int screenW, int screenH) {
        // An excluded view adds nothing, and neither does anything beneath it.
        if (RectAreaCompute.shouldExcludeViewCheck(view)) {
            return;
        }
        if (view instanceof ViewGroup) {
            // RecyclerViews are measured by the helper rather than walked, so their children are
            // not visited here.
            if (view instanceof RecyclerView) {
                mTotalViewArea += RectAreaCompute.computeRecyclerViewRect((RecyclerView) view, screenW, screenH);
            } else if (RectAreaCompute.asWHoleViewCheck(view)) {//满足一定高度的ViewGroup直接作为一个整体计算
                mTotalViewArea += RectAreaCompute.getViewArea(view, screenW, screenH);
            } else if (RectAreaCompute.isPureViewGroup((ViewGroup) view)) {
                mTotalViewArea += RectAreaCompute.getViewArea(view, screenW, screenH);
            } else {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View childViewGroup = ((ViewGroup) view).getChildAt(i);
                    if (childViewGroup instanceof ViewGroup) {
                        computeViewArea(((ViewGroup) view).getChildAt(i), screenW, screenH);
                    } else {
                        // Leaf children are added directly, after the same exclusion test the
                        // recursive call would apply.
                        if (!RectAreaCompute.shouldExcludeViewCheck(childViewGroup)) {
                            mTotalViewArea += RectAreaCompute.getViewArea(childViewGroup, screenW, screenH);
                        }
                    }
                }
            }
        } else {
            // Reached only when the view passed in is itself a plain view, such as a non-group
            // root.
            mTotalViewArea += RectAreaCompute.getViewArea(view, screenW, screenH);
        }
    }

    /**
     * 计算view前的预处理
     */
    private void beforeComputeArea() {
        clear();
    }

    /**
     * 计算view后的收尾处理
     */
    private void afterComputeArea() {
        // e.g. 1,800,000 summed over a 1080×2400 screen (2,592,000) gives about 0.69, which is
        // below the default 0.8 but enough when customRatio is 0.6.
        mPollingRatio = ((double) mTotalViewArea) / (mScreenWidth * mScreenHeight);
        double throldValue = 0.8;
        //特殊页面自定义面积占比处理
        if (customRatio > 0) {
            throldValue = customRatio;
        }
        if (mPollingRatio >= throldValue) {
            // Setting the flag stops further rounds, so this timestamp comes from the first round
            // that meets the threshold.
            viewAreaCheckFinishTime = System.currentTimeMillis();
            viewAreaCheckFinished = true;
        }
        // Incremented before failCheck so the fifth computed round can report failure; with the
        // check in startCheckView this caps polling at five rounds.
        mPollingCount++;
        // checkReportTTI returns early here unless the idle and image conditions already hold;
        // otherwise a later checkReportTTI call makes the report.
        checkReportTTI("checkArea");
        failCheck();
        clear();
    }

    /**
     * Only the area total needs resetting, since this class keeps no wrapper count.
     */
    private void clear() {
        mTotalViewArea = 0;
    }

    /**
     * 上报收集
     */
    @Override
    public void checkReportTTI(String checkFrom){
        // TTI： view渲染区域占比达到阀值、image加载完成、handler的idle时间  三者同时完成记录为TTI结束时间
        if (!viewAreaCheckFinished || !mainHandlerIdleCheckFinished || !checkImageLoad()) {
            return;
        }
        if (mCheckViewListener == null) {
            return;
        }

        // Two-decimal rounding, e.g. 0.8125 is sent as 0.81; if parsing the formatted text back
        // fails, 0 is sent.
        DecimalFormat df = new DecimalFormat("#.##"); //格式化对象
        String ratioVal = df.format(mPollingRatio);
        double doubleRatio = 0;
        try {
            doubleRatio = Double.valueOf(ratioVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The finish time is the latest of the three timestamps, so imageLoadCheckFinishTime
        // matters only when it is later than the other two.
        mCheckViewListener.afterCheck(this,
                true,
                doubleRatio,
                checkFrom,
                Math.max(Math.max(mainHandlerIdleCheckFinishTime, viewAreaCheckFinishTime),
                        imageLoadCheckFinishTime)
        );
    }

    /**
     * 失败检测填充统计字段
     */
    private void failCheck() {
        // A failure is reported only from the fifth round on, and only when the area
        // threshold has not been met.
        if (mPollingCount >= 5 && !viewAreaCheckFinished && mCheckViewListener != null) {
            // Uses this round's mPollingRatio; the time sent is 0 because no check finished.
            DecimalFormat df = new DecimalFormat("#.##"); //格式化对象
            String ratioVal = df.format(mPollingRatio);
            double doubleRatio = 0;
            try {
                doubleRatio = Double.valueOf(ratioVal);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCheckViewListener.afterCheck(this,
                    false,
                    doubleRatio,
                    "",
                    0
            );
        }
    }

    private boolean checkImageLoad() {
        // 是否有监听图片加载的需要, 没有图片直接标记都完成了
        if (ttiImageLoadBeanList == null || ttiImageLoadBeanList.isEmpty()) {
            return true;
        }
        return imageLoadCheckFinished;
    }

}
