/*
 * Records one timing under a category. The start time is stamped from the uptime clock at
 * construction. setEndTime then computes useTime as end minus start, so end times must come from
 * THRNReportUtils.getCurrentTime for the difference to mean anything. duration is a separate,
 * caller-supplied value that is never derived from the timestamps.
 */
package com.dortemex.rn.report.reportBean;

import com.dortemex.rn.report.THRNReportUtils;

import java.io.Serializable;

public class PerformanceInfoBean implements Serializable {
  /**
   * Stamped once, in every constructor, and never changed afterwards.
   */
  private final long startTime;
  String category;
  long duration;
  private long endTime;
  private long useTime;


  private CommonPackageInfo commonPackageInfo;

  public PerformanceInfoBean(String category) {
    this.category = category;
    this.startTime = THRNReportUtils.getCurrentTime();
  }

  public PerformanceInfoBean(String category, long duration) {
    this.category = category;
    this.startTime = THRNReportUtils.getCurrentTime();
    this.duration = duration;
  }

  public PerformanceInfoBean(String category, long duration, CommonPackageInfo packageInfo) {
    this.category = category;
    this.startTime = THRNReportUtils.getCurrentTime();
    this.duration = duration;
    this.commonPackageInfo = packageInfo;
  }


  public void setEndTime(long endTime) {
    this.endTime = endTime;

    // Example: start 1000 and end 1250 give a useTime of 250; an end before the start gives a
    // negative value.
    calculateUseTime();
  }

  /**
   * Overwrites useTime directly; a later setEndTime call replaces it again with end minus start.
   */
  public void setUseTime(long useTime) {
    this.useTime = useTime;
  }

  public long getUseTime() {
    return useTime;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  private void calculateUseTime() {
    this.useTime = this.endTime - this.startTime;
  }
}
