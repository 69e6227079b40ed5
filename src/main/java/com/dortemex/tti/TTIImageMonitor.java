/*
 * Records image loads against a page's metrics. startLoadImage appends a record to that page's
 * ttiImageLoadBeanList, and endLoadImage closes the matching record and reports when none stays
 * open. Both look up the metrics by tag on every call, so a page must already be under analysis
 * when its loads start.
 */
package com.dortemex.tti;

/**
 * Tracks the image loads of the pages under analysis. The image tag is the page url the metrics are
 * kept under (TTIPerformanceMonitor.getMetricsMap); loads for pages not under analysis are ignored.
 */
public class TTIImageMonitor {

    public interface ImageLoadFinishListener {
        /** Called when every tracked image of the page has finished. */
        void onFinish(TTIAbstractMetrics metrics);
    }

    public void startLoadImage(String imageTag, String url) {
        TTIAbstractMetrics metrics = metricsOf(imageTag);
        if (metrics == null || url == null) {
            return;
        }
        metrics.ttiImageLoadBeanList.add(new TTIImageLoadBean(url, System.currentTimeMillis()));
    }

    public void endLoadImage(String imageTag, String url, boolean isSuccess, ImageLoadFinishListener listener) {
        TTIAbstractMetrics metrics = metricsOf(imageTag);
        if (metrics == null || url == null) {
            return;
        }
        boolean allFinished = true;
        boolean matched = false;
        for (TTIImageLoadBean bean : metrics.ttiImageLoadBeanList) {
            // Only the first open record with this url is closed per call: two loads of the same
            // url need two end calls.
            if (!matched && !bean.finished && url.equals(bean.url)) {
                bean.finished = true;
                bean.success = isSuccess;
                bean.endTime = System.currentTimeMillis();
                matched = true;
            }
            allFinished &= bean.finished;
        }
        // Fires only on the call that closed a record and left none open; an end for an untracked
        // url fires nothing.
        if (matched && allFinished && listener != null) {
            listener.onFinish(metrics);
        }
    }

    private TTIAbstractMetrics metricsOf(String imageTag) {
        return imageTag == null ? null : TTIPerformanceMonitor.getInstance().getMetricsMap().get(imageTag);
    }
}
