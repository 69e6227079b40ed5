/*
 * Callback contract for receiving TTI results and, optionally, first-frame results.
 */
package com.dortemex.tti;

public interface ITTIReport {

    void reportTTI(TTIReportBean ttiReportBean);

    /**
     * 首帧出现回调，默认空实现
     */
    default void reportFirstFrame(TTIReportBean ttiReportBean) {
    }
}
