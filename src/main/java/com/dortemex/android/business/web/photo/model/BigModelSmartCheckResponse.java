/*
 * Serializable data holder for the result of the large-model photo check. It covers whether the
 * large model is used, whether the photo passed, the failure hint, reason and code, and the
 * recognition limit. It has no logic of its own; each field is a plain property with a getter and
 * a setter.
 */
package com.dortemex.android.business.web.photo.model;

import java.io.Serializable;

/**
 * 大模型智能质检响应
 */
public class BigModelSmartCheckResponse implements Serializable {

  /**
   * Defaults to false when not set, which selects the non-model flow.
   */
  private boolean useBigModel;//是否使用大模型 true 使用大模型 false 走原来的流程
  private boolean pass;//大模型智能质检是否通过 true 通过 false 不通过，提示failHint，根据failCode是否提示重新拍照 failCode="302" 重试 failCode="303" 返回
  private String failHint;//大模型智能质检失败提示 指导语
  private String failReason;//大模型智能质检失败原因
  private String failCode;//大模型智能质检失败code 302 重试 303 返回
  /**
   * Stays 0 when the response does not set it, since int fields default to zero.
   */
  private int maxRecognizeTimes;//最大识别次数，到达该次数就走原流程

  public boolean isUseBigModel() {
    return useBigModel;
  }

  public void setUseBigModel(boolean useBigModel) {
    this.useBigModel = useBigModel;
  }

  public boolean isPass() {
    return pass;
  }

  public void setPass(boolean pass) {
    this.pass = pass;
  }

  public String getFailHint() {
    return failHint;
  }

  public void setFailHint(String failHint) {
    this.failHint = failHint;
  }

  public String getFailReason() {
    return failReason;
  }

  public void setFailReason(String failReason) {
    this.failReason = failReason;
  }

  public String getFailCode() {
    return failCode;
  }

  public void setFailCode(String failCode) {
    this.failCode = failCode;
  }

  public int getMaxRecognizeTimes() {
    return maxRecognizeTimes;
  }

  public void setMaxRecognizeTimes(int maxRecognizeTimes) {
    this.maxRecognizeTimes = maxRecognizeTimes;
  }
}
