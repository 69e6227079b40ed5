package com.dortemex.rn.report;

import com.dortemex.rn.report.reportBean.ExceptionInfoBean;
import com.dortemex.rn.report.reportBean.PerformanceInfoBean;
import com.dortemex.rn.report.reportBean.ProcessMessageBean;

/**
 * rn对外监听的方法
 * 可以监听错误信息，监听性能上报信息，监听流程上报信息
 */
public interface THRNReportInfoListener {
    /**
     * 错误信息监听
     * @param errorInfoBean
     */
    void reportErrorInfo(ExceptionInfoBean errorInfoBean);
    /**
     * 性能信息监听
     * @param performanceInfoBean
     */
    void reportPerformanceInfo(PerformanceInfoBean performanceInfoBean);
    /**
     * 流程监听
     * @param processMessageBean
     */
    void reportProcessMessage(ProcessMessageBean processMessageBean);
}
