/*
 * Describes one step of a loading flow as a step name plus a message. Each constructor adds at
 * most one optional part: package info or a retry count. The engine status, and any part not
 * passed in, is set afterwards through the setters.
 */
package com.dortemex.rn.report.reportBean;

import java.io.Serializable;

public class ProcessMessageBean implements Serializable {
  private String step;
  private String message;
  /**
   * Stays 0 unless the retry-count constructor or setRetryTime sets it.
   */
  private int retryTime;
  /**
   * No constructor sets this field; it stays null until setEngineerStatus is called.
   */
  private String engineerStatus;
  private CommonPackageInfo commonPackageInfo;

  public ProcessMessageBean(String step, String message) {
    this.step = step;
    this.message = message;
  }

  public ProcessMessageBean(String step, String message, CommonPackageInfo packageInfo) {
    this.step = step;
    this.message = message;
    this.commonPackageInfo = packageInfo;
  }

  public ProcessMessageBean(String step, String message, int retryTime) {
    this.step = step;
    this.message = message;
    this.retryTime = retryTime;
  }

  public String getStep() {
    return step;
  }

  public void setStep(String step) {
    this.step = step;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public int getRetryTime() {
    return retryTime;
  }

  public void setRetryTime(int retryTime) {
    this.retryTime = retryTime;
  }

  public String getEngineerStatus() {
    return engineerStatus;
  }

  public void setEngineerStatus(String engineerStatus) {
    this.engineerStatus = engineerStatus;
  }

  public void setCommonPackageInfo(CommonPackageInfo commonPackageInfo) {
    this.commonPackageInfo = commonPackageInfo;
  }

  public CommonPackageInfo getCommonPackageInfo() {
    return commonPackageInfo;
  }
}
