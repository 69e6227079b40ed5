/*
 * Provides an engine status string, error text with that status appended, and an uptime clock
 * whose readings PerformanceInfoBean uses as its start stamps.
 */
package com.dortemex.rn.report;

import android.os.SystemClock;
import android.text.TextUtils;

public class THRNReportUtils {


    public static String getEngineerStatus() {
        String statusStr = "";
        return statusStr;
    }

    /**
     * 在错误信息后拼接引擎状态
     */
    public static String getErrorInfoWithStatus(String errorInfo) {
        String errorInfoStr = "";
        // Null or empty error text yields only the status, so a null never becomes the literal
        // text "null".
        if (TextUtils.isEmpty(errorInfo)) {
            errorInfoStr += getEngineerStatus();
        } else {
            errorInfoStr += errorInfo;
            errorInfoStr += getEngineerStatus();
        }
        return errorInfoStr;
    }

    /**
     * 统计从开机到现在的时长
     */
    public static long getCurrentTime() {
        // uptimeMillis ignores wall-clock changes, so the difference between two readings is
        // elapsed time.
        return SystemClock.uptimeMillis();
    }
}
