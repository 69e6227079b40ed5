/*
 * Measures when a React Native page becomes interactive by polling the content view every 100 ms,
 * up to five rounds, and summing the area and count of TtiWrapView containers it finds. A round
 * succeeds when the found count equals the count the TTIBean expects, or when the covered area
 * reaches 80% of the screen. Separately, a nested post on the main Handler marks when the main
 * queue has caught up. A success goes to the ICheckViewListener only once both flags are set,
 * carrying the later timestamp; after five rounds without success a failure is sent instead. All
 * of this runs on the activity's main looper.
 */
package com.dortemex.tti;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.dortemex.tti.view.TtiWrapView;

import java.text.DecimalFormat;

public class RNTTIMetrics extends TTIAbstractMetrics {

    /**
     * Set in startAnalysis; while it is null, neither success nor failure is reported.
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

        // Counters and flags are not reset here, so reusing an instance carries over mPollingCount
        // and the finished flags from an earlier run.
        mainHandler = new Handler(activity.getMainLooper());
        mScreenHeight = RectAreaCompute.getScreenHeight(activity);
        mScreenWidth = RectAreaCompute.getScreenWidth(activity);

        // The first view check runs 100 ms later; each further round is scheduled from
        // startCheckView itself.
        mainHandler.postDelayed(() -> startCheckView(activity, ttiBean), 100);

        // The inner post is queued only when the outer one runs, so it executes after everything
        // queued before this point and everything queued during that first pass; its timestamp
        // stands for the main queue having drained.
        mainHandler.post(() -> {
            mainHandler.post(() -> {
                mainHandlerIdleCheckFinished = true;
                mainHandlerIdleCheckFinishTime = System.currentTimeMillis();
                checkReportTTI("checkIdle");
            });
        });
    }

    /**
     * 当界面可交互时调用
     */
    public void stopAnalysisByInteract() {
        // Stops polling and drops any pending idle callback, exactly as stopAnalysis does.
        stopAnalysis();
    }

    /**
     * 停止分析
     */
    @Override
    public void stopAnalysis() {
        // Setting this flag blocks further rescheduling in startCheckView;
        // removeCallbacksAndMessages(null) also drops the pending idle post, so checkReportTTI may
        // never run after a stop.
        viewAreaCheckFinished = true;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 检查界面View占比 (个数和面积)
     */
    @Override
    public void startCheckView(Activity activity, TTIBean ttiBean) {
        boolean computed = false;
        if (activity != null && !TTIUtil.isActivityDestroyed(activity) && activity.getWindow() != null) {
            View viewGroup = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (viewGroup != null) {
                beforeComputeArea();
                computeViewAreaForRn(viewGroup, mScreenWidth, mScreenHeight);
                afterComputeArea(activity, ttiBean);
                computed = true;
            }
        }
        if (!computed) {
            // A round with no usable activity or content view still uses up one of the five;
            // computed rounds are counted in afterComputeArea, so no round is counted twice.
            mPollingCount++;
        }
        // mPollingCount grows once per round. Polling stops after 5 rounds or
        // once a check succeeds.
        if (mainHandler != null && mPollingCount < 5) {
            if (!viewAreaCheckFinished) {
                mainHandler.postDelayed(() -> startCheckView(activity, ttiBean), 100);
            }
        }
    }

    /**
     * rn计算 ViewArea
     */
    private void computeViewAreaForRn(View view, int screenW, int screenH) {
        // Only ViewGroups are walked, and plain child views are never visited. A TtiWrapView is
        // measured as a whole and its subtree is not searched, so a wrapper nested inside another
        // is not counted separately.
        if (view instanceof ViewGroup) {
            if (view instanceof TtiWrapView) {
                int apartArea = RectAreaCompute.getViewArea(view, screenW, screenH);
                mTotalViewArea += apartArea;
                if (apartArea > 0) {
                    // A wrapper with zero area is not counted, so an expected count of 3 is met
                    // only when all three have positive area.
                    mTotalRnTTIViewCount++;
                }
            } else {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (((ViewGroup) view).getChildAt(i) instanceof ViewGroup) {
                        computeViewAreaForRn(((ViewGroup) view).getChildAt(i), screenW, screenH);
                    }
                }
            }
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
    private void afterComputeArea(final Activity activity, TTIBean ttiBean) {
        // Ratio of summed wrapper area to screen area, e.g. 2,100,000 on a 1080×2400 screen
        // (2,592,000) gives about 0.81, which meets the 0.8 threshold.
        mPollingRatio = ((double) mTotalViewArea) / (mScreenWidth * mScreenHeight);
        String checkFrom = "";
        // The count rule is skipped when the bean expects zero wrappers, so a TTIBean built with
        // the two-argument constructor relies on the area rule alone.
        if (ttiBean.getTtiViewCount() > 0 && mTotalRnTTIViewCount == ttiBean.getTtiViewCount()) {
            checkFrom = "checkCount";
            successCheck();
        } else if (mPollingRatio >= 0.8) {
            checkFrom = "checkArea";
            successCheck();
        }
        // Incremented before failCheck, so the fifth computed round is the one that can report
        // failure.
        mPollingCount++;
        // When neither rule is met checkFrom stays empty, and checkReportTTI returns early unless
        // the view flag was already set.
        checkReportTTI(checkFrom);
        failCheck();
        clear();
    }

    private void clear() {
        mTotalViewArea = 0;
        mTotalRnTTIViewCount = 0;
    }

    /**
     * 成功检测填充统计字段
     */
    private void successCheck() {
        viewAreaCheckFinished = true;
        viewAreaCheckFinishTime = System.currentTimeMillis();
    }

    /**
     * 上报收集
     */
    @Override
    public void checkReportTTI(String checkFrom) {
        // The report fires from whichever of the view check and the idle check completes last; the
        // earlier of the two returns here.
        if (!viewAreaCheckFinished || !mainHandlerIdleCheckFinished) {
            return;
        }
        if (mCheckViewListener == null) {
            return;
        }

        // "#.##" rounds to two decimals, e.g. 0.8125 becomes "0.81"; if parsing the formatted text
        // back fails, the ratio sent stays 0.0.
        DecimalFormat df = new DecimalFormat("#.##");
        String ratioVal = df.format(mPollingRatio);
        double doubleRatio = 0.0;
        try {
            doubleRatio = Double.valueOf(ratioVal);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The completion time sent is the later of the two finish timestamps.
        mCheckViewListener.afterCheck(this,
                true,
                doubleRatio,
                checkFrom,
                Math.max(mainHandlerIdleCheckFinishTime, viewAreaCheckFinishTime));
    }

    /**
     * 失败检测填充统计字段
     */
    private void failCheck() {
        // Runs only after five counted rounds without success; it still sees this round's summed
        // area, because clear() is called after it.
        if (mPollingCount >= 5 && mPollingRatio < 0.8 && !viewAreaCheckFinished && mCheckViewListener != null) {
            double ratio = ((double) mTotalViewArea / (mScreenWidth * mScreenHeight));
            DecimalFormat df = new DecimalFormat("#.##");
            String ratioVal = df.format(ratio);
            double doubleRatio = 0.0;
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

}
