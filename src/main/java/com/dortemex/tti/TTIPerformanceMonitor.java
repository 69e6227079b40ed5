/*
 * Measures time-to-interactive for each page URL and reports it through an ITTIReport callback.
 * triggerTTiAnalysis (native pages) and triggerTTiAnalysisForRn each start a metrics object, store
 * it in metricsMap and the calling Activity in pageActivityMap under the page URL, and stop any
 * analysis already running for that URL. When the metrics object calls afterCheck, a report bean
 * is built with durations measured from the bean's start time and from the app start time given to
 * register. The bean is passed to the callback, and the metrics entry is dropped from both maps.
 * The RN path also posts a Choreographer frame callback that can report a first frame, and image
 * load events are forwarded to the image monitor. register must run first: until then
 * mAppStartupTime is 0 and loadTime is measured from zero.
 */
package com.dortemex.tti;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.Choreographer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TTIPerformanceMonitor implements Application.ActivityLifecycleCallbacks{
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static TTIPerformanceMonitor monitor=null;

    private TTIImageMonitor ttiImageMonitor;
    /**
     * Holds one running analysis per page URL, and a newer trigger for the same URL replaces it.
     * Entries are compared by identity when removed, so a replaced instance cannot evict its
     * successor.
     */
    private Map<String, TTIAbstractMetrics> metricsMap;
    /**
     * Records the Activity that started the analysis for each URL, so onActivityDestroyed can find
     * which URLs to stop.
     */
    private Map<String, Activity> pageActivityMap;
    /**
     * Static and written only by register; it is subtracted from each report timestamp to give
     * loadTime.
     */
    private static long mAppStartupTime;

    private TTIPerformanceMonitor() {
        ttiImageMonitor = new TTIImageMonitor();
        metricsMap = new HashMap<>();
        pageActivityMap = new HashMap<>();
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build a single
     * instance.
     */
    public static TTIPerformanceMonitor getInstance() {
        if (monitor == null) {
            synchronized (TTIPerformanceMonitor.class) {
                if (monitor == null) {
                    monitor = new TTIPerformanceMonitor();
                }
            }
        }
        return monitor;
    }

    /**
     * Registering as lifecycle callbacks is what makes onActivityDestroyed run and clean up
     * analyses for closed pages.
     */
    public void register(Application application,long mAppStartupTime) {

        application.registerActivityLifecycleCallbacks(this);
        TTIPerformanceMonitor.mAppStartupTime = mAppStartupTime;
    }

    public void triggerTTiAnalysis(final Activity ctx, final TTIBean bean, final JSONObject moreInfo, final ITTIReport reportCallback) {
        if (bean == null) {
            return;
        }

        String url = bean.getUrl();

        final long startTime = bean.getStartTime();
        final long setDataTime = System.currentTimeMillis();

        // A zero or negative start time returns before the old analysis for this URL is stopped,
        // so a bad bean leaves any running one untouched.
        if (startTime <= 0) {
            return;
        }

        // Stops the earlier analysis for the same URL so that only the newest one can report.
        if (metricsMap.get(url) != null) {
            metricsMap.get(url).stopAnalysis();
        }

        TTIMetrics metrics = new TTIMetrics();
        // Only a positive ratio overrides the metrics object's own default.
        if (bean.getCustomRatio() > 0) {
            metrics.setCustomRatio(bean.getCustomRatio());
        }
        metrics.startAnalysis(ctx, bean, new ICheckViewListener() {
            @Override
            public void afterCheck(TTIAbstractMetrics me, boolean isArrivalBaseIndex, double viewCoverageRatio, String moduleType, long receiveStandardTimestamp) {
                // The pattern "#.##" keeps at most two decimals, so a coverage ratio of 0.85674 is
                // reported as "85.67".
                DecimalFormat df = new DecimalFormat("#.##");

                // duration = receiveStandardTimestamp - startTime; for example, start 1000 and
                // receive 2500 give 1500 ms. loadTime uses the same receive time minus the app
                // start time.
                if (isArrivalBaseIndex) {//达到页面渲染基准率
                    String detailInfo = getDetailTimeInfo(startTime, me.viewAreaCheckFinishTime, me.mainHandlerIdleCheckFinishTime, me.imageLoadCheckFinishTime, setDataTime);
                    TTIReportBean ttiReportBean = TTIUtil.buildTTIReportBean(
                            url,
                            receiveStandardTimestamp - startTime,
                            receiveStandardTimestamp - mAppStartupTime,
                            true,
                            detailInfo,
                            df.format(viewCoverageRatio * 100),
                            moduleType,
                            moreInfo);
                    reportCallback.reportTTI(ttiReportBean);
                } else {//页面渲染达标率不足，上报错误信息
                    // A duration of -1 marks the report as having no usable TTI, and the message
                    // carries the coverage reached.
                    TTIReportBean ttiReportBean = TTIUtil.buildTTIReportBean(
                            url,
                            -1,
                            receiveStandardTimestamp - mAppStartupTime,
                            false,
                            "页面渲染覆盖率未达标，覆盖率" + df.format(viewCoverageRatio * 100) + "%",
                            df.format(viewCoverageRatio * 100),
                            moduleType,
                            moreInfo);
                    reportCallback.reportTTI(ttiReportBean);
                }

                // removeMetrics stops this instance and deletes its URL from both maps, so a later
                // trigger for the URL starts fresh.
                if (me != null) {
                    removeMetrics(me);
                }
            }
        });
        metricsMap.put(url, metrics);
        pageActivityMap.put(url, ctx);
    }

    /**
     * Unlike the native path, this one has no start-time check and no custom ratio, passes 0 as
     * the image-load time, and copies the first-frame fields into every report. It also schedules
     * a separate first-frame report.
     */
    public void triggerTTiAnalysisForRn(final Activity ctx, final TTIBean bean, final JSONObject moreInfo, final ITTIReport reportCallback) {
        if (bean == null) {
            return;
        }

        String url = bean.getUrl();
        final long startTime = bean.getStartTime();
        final long setDataTime = System.currentTimeMillis();

        if (metricsMap.get(url) != null) {
            metricsMap.get(url).stopAnalysis();
        }

        final TTIAbstractMetrics metrics = new RNTTIMetrics();
        // The identity hash is captured now so the frame callback can confirm it is still looking
        // at this exact instance.
        final int metricsHash = metrics.hashCode();
        metrics.startAnalysis(ctx, bean, new ICheckViewListener() {
            @Override
            public void afterCheck(TTIAbstractMetrics metricsInner, boolean isArrivalBaseIndex, double viewCoverageRatio, String moduleType, long receiveStandardTimestamp) {
                DecimalFormat df = new DecimalFormat("#.##");
                if (isArrivalBaseIndex) {
                    // The image-load timestamp is passed as 0, so the detail text shows 0 for it
                    // on RN pages.
                    String detailInfo = getDetailTimeInfo(startTime, metricsInner.viewAreaCheckFinishTime, metricsInner.mainHandlerIdleCheckFinishTime, 0, setDataTime);
                    Log.e("reportTTI: ", detailInfo);
                    TTIReportBean ttiReportBean = TTIUtil.buildTTIReportBean(
                            url,
                            receiveStandardTimestamp - startTime,
                            receiveStandardTimestamp - mAppStartupTime,
                            true,
                            detailInfo,
                            df.format(viewCoverageRatio * 100),
                            moduleType,
                            moreInfo);
                    TTIUtil.fillFirstFrameInfo(ttiReportBean, metricsInner);
                    reportCallback.reportTTI(ttiReportBean);
                } else {
                    TTIReportBean ttiReportBean = TTIUtil.buildTTIReportBean(
                            url,
                            -1,
                            receiveStandardTimestamp - mAppStartupTime,
                            false,
                            "页面渲染覆盖率未达标，覆盖率" + df.format(viewCoverageRatio * 100) + "%",
                            df.format(viewCoverageRatio * 100),
                            moduleType,
                            moreInfo);
                    TTIUtil.fillFirstFrameInfo(ttiReportBean, metricsInner);
                    reportCallback.reportTTI(ttiReportBean);
                }
                if (metricsInner != null) {
                    removeMetrics(metricsInner);
                }
            }
        });
        metricsMap.put(url, metrics);
        pageActivityMap.put(url, ctx);
        // Scheduled after the put, so the frame callback's lookup in metricsMap can find this
        // instance.
        scheduleRnFirstFrameCallback(ctx, url, startTime, metrics, metricsHash, moreInfo, reportCallback);
    }

    /**
     * Posts one frame callback that reports a first frame only if the Activity is still alive, the
     * metrics is still the one mapped to the URL, and markFirstFrameIfNeeded returns true.
     */
    private void scheduleRnFirstFrameCallback(final Activity ctx,
                                              final String url,
                                              final long startTime,
                                              final TTIAbstractMetrics targetMetrics,
                                              final int targetHash,
                                              final JSONObject moreInfo,
                                              final ITTIReport reportCallback) {
        if (ctx == null || targetMetrics == null || reportCallback == null) {
            return;
        }
        // The callback runs once, on the next frame, and is not posted again, so if any check
        // fails there is no first-frame report for this analysis.
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                if (TTIUtil.isActivityDestroyed(ctx)) {
                    return;
                }
                TTIAbstractMetrics current = metricsMap.get(url);
                // The check fails if the URL was re-triggered or removed after scheduling, which
                // stops a stale analysis from reporting.
                if (current != targetMetrics || targetMetrics.hashCode() != targetHash) {
                    return;
                }
                boolean firstFrameMarked = targetMetrics.markFirstFrameIfNeeded(startTime);
                if (!firstFrameMarked) {
                    return;
                }
                TTIReportBean firstFrameBean = TTIUtil.buildFirstFrameReportBean(url, targetMetrics, moreInfo);
                reportCallback.reportFirstFrame(firstFrameBean);
            }
        });
    }

    public void startLoadImage(String imageTag,String url){
        ttiImageMonitor.startLoadImage(imageTag,url);
    }

    /**
     * The flag lets only the first completion seen for a given metrics object set the finish time
     * and call checkReportTTI.
     */
    public void endLoadImage(String imageTag,String url,boolean isSuccess){
        ttiImageMonitor.endLoadImage(imageTag, url,isSuccess, me -> {
            if(!me.imageLoadCheckFinished){
                me.imageLoadCheckFinished=true;
                me.imageLoadCheckFinishTime=System.currentTimeMillis();
                me.checkReportTTI("checkArea");
            }
        });
    }

    /**
     * 获取耗时详细信息：
     * 包括：白屏率合格的渲染耗时、mainHandler空闲时间、setData到渲染完成时间、setData到mainHandler空闲时间、各个时间戳
     *
     * @param startTime                    渲染功能开始时间戳
     * @param viewCheckFinishTime          渲染完成时间戳
     * @param mainHandlerIdleCheckFinishTime mainHandler空闲时间戳
     * @param imageLoadCheckFinishTime     图片加载完成时间戳
     * @param setDataTime                  页面收到数据时间戳
     */
    private String getDetailTimeInfo(long startTime, long viewCheckFinishTime, long mainHandlerIdleCheckFinishTime, long imageLoadCheckFinishTime, long setDataTime) {
        // Example: start 1000, render done 1800, idle 2000, setData 1200 give 800, 1000, 600 and
        // 800 ms. setData is the time the trigger method was called.
        StringBuilder sb = new StringBuilder();

        sb.append(" 页面开始到渲染完成时间: ").append(viewCheckFinishTime - startTime).append("ms")
                .append(" 页面开始到主线程空闲时间: ").append(mainHandlerIdleCheckFinishTime - startTime).append("ms")
                .append(" setData到渲染完成时间: ").append(viewCheckFinishTime - setDataTime).append("ms")
                .append(" setData到主线程空闲时间：").append(mainHandlerIdleCheckFinishTime - setDataTime).append("ms")
                .append(" 开始时间戳：").append(startTime).append("ms")
                .append(" 渲染结束时间戳：").append(viewCheckFinishTime).append("ms")
                .append(" 主线程空闲时间戳：").append(mainHandlerIdleCheckFinishTime).append("ms")
                .append(" 图片加载完成时间戳：").append(imageLoadCheckFinishTime).append("ms")
                .append(" setData时间戳：").append(setDataTime).append("ms");
        return sb.toString();
    }

    /**
     * Returns the live map rather than a copy, so changes by callers affect the monitor's own
     * state.
     */
    public Map<String, TTIAbstractMetrics> getMetricsMap(){
        return metricsMap;
    }

    /**
     * These lifecycle events need no work; only destruction triggers cleanup.
     */
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    public void onActivityStarted(Activity activity) {}
    public void onActivityResumed(Activity activity) {}
    public void onActivityPaused(Activity activity) {}
    public void onActivityStopped(Activity activity) {}
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    /**
     * Activities are matched by identity, and keys are collected first because removing from
     * pageActivityMap while iterating its entry set would throw ConcurrentModificationException.
     */
    public void onActivityDestroyed(Activity activity) {
        //清理掉所有已经退出的activity
        List<String> unUsedKeys = new ArrayList<>();
        for (Map.Entry<String, Activity> entry : pageActivityMap.entrySet()) {
            if (entry.getValue() == activity) {
                if(metricsMap.get(entry.getKey())!=null){
                    metricsMap.get(entry.getKey()).stopAnalysis();
                    metricsMap.remove(entry.getKey());
                }
                unUsedKeys.add(entry.getKey());
            }
        }

        for (String key : unUsedKeys) {
            pageActivityMap.remove(key);
        }
    }

    /**
     * @param metrics 移除掉已经结束的metrics
     */
    private void removeMetrics(TTIAbstractMetrics metrics) {
        if (metrics == null) {
            return;
        }
        List<String> unUsedKeys = new ArrayList<>();
        // Any key mapped to this same instance is collected, and stopAnalysis runs once per
        // matching key. Removal waits until after the loop to avoid modifying the map while
        // iterating it.
        for (Map.Entry<String, TTIAbstractMetrics> entry : metricsMap.entrySet()) {
            if (entry.getValue() == metrics) {
                metrics.stopAnalysis();
                unUsedKeys.add(entry.getKey());
            }
        }
        for (String key : unUsedKeys) {
            metricsMap.remove(key);
            // The Activity mapping is dropped with the metrics, so onActivityDestroyed will not
            // stop this URL again.
            pageActivityMap.remove(key);
        }
    }
}
