/*
 * Serializable result of a merged receipt check: whether to sign directly, a failure message, a
 * status and the fail items. ReceiptOneOrTwoBtnDialog reads the message and the first two fail
 * items to build its buttons.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.model;

import java.io.Serializable;
import java.util.List;

public class ReceiptMergeCheckResultModel implements Serializable {
    private boolean directSign;   //是否直接相关签字
    private String failMessage;   //失败提示文案
    private int status; //状态
    private List<ReceiptFailItemModel> failItem; //失败按钮操作

    public ReceiptMergeCheckResultModel() {
    }

    /**
     * Builds a failure-only result; directSign stays false and status stays 0, the Java defaults.
     */
    public ReceiptMergeCheckResultModel(String failMessage, List<ReceiptFailItemModel> failItem) {
        this.failMessage = failMessage;
        this.failItem = failItem;
    }

    public boolean isDirectSign() {
        return directSign;
    }

    public void setDirectSign(boolean directSign) {
        this.directSign = directSign;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public void setFailMessage(String failMessage) {
        this.failMessage = failMessage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ReceiptFailItemModel> getFailItem() {
        return failItem;
    }

    public void setFailItem(List<ReceiptFailItemModel> failItem) {
        this.failItem = failItem;
    }
}
