/*
 * Static helpers shared by the monitor: a check for whether a Context is a closing Activity, and
 * builders that copy values into TTIReportBean instances.
 */
package com.dortemex.tti;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * TTI工具类
 */
public class TTIUtil {
    /**
     * A null context counts as destroyed, and a Context that is not an Activity is never treated
     * as destroyed.
     */
    public static boolean isActivityDestroyed(Context ctx) {
        if (ctx == null) {
            return true;
        }
        if (ctx instanceof Activity) {
            Activity act = (Activity) ctx;
            if (act.isFinishing() || act.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every argument is stored in the field of the same name, so callers decide which text goes
     * into reason and which into detailInfo.
     */
    public static TTIReportBean buildTTIReportBean(String pageUrl,
                                                   long duration,
                                                   long loadTime,
                                                   boolean valid,
                                                   String reason,
                                                   String detailInfo,
                                                   String moduleType,
                                                   JSONObject moreInfo) {
        TTIReportBean ttiReportBean = new TTIReportBean();
        ttiReportBean.setPageUrl(pageUrl);
        ttiReportBean.setDuration(duration);
        ttiReportBean.setLoadTime(loadTime);
        ttiReportBean.setValid(valid);
        ttiReportBean.setReason(reason);
        ttiReportBean.setDetailInfo(detailInfo);
        ttiReportBean.setModuleType(moduleType);
        ttiReportBean.setExtra(moreInfo);
        return ttiReportBean;
    }

    /**
     * Does nothing if either argument is null, so the bean keeps its -1 defaults.
     */
    public static void fillFirstFrameInfo(TTIReportBean bean, TTIAbstractMetrics metrics) {
        if (bean == null || metrics == null) {
            return;
        }
        bean.setFirstFrameTime(metrics.firstFrameTime);
        bean.setFirstFrameDuration(metrics.firstFrameDuration);
    }

    /**
     * Builds a first-frame report marked valid, with duration and loadTime left at 0 and reason
     * unset. If metrics is null, both first-frame fields stay -1.
     */
    public static TTIReportBean buildFirstFrameReportBean(String pageUrl,
                                                          TTIAbstractMetrics metrics,
                                                          JSONObject moreInfo) {
        TTIReportBean ttiReportBean = new TTIReportBean();
        ttiReportBean.setPageUrl(pageUrl);
        ttiReportBean.setValid(true);
        ttiReportBean.setExtra(moreInfo);
        if (metrics != null) {
            ttiReportBean.setFirstFrameTime(metrics.firstFrameTime);
            ttiReportBean.setFirstFrameDuration(metrics.firstFrameDuration);
        }
        return ttiReportBean;
    }
}
