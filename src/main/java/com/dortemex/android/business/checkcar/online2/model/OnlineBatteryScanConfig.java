/*
 * Holds battery scan settings: three on-off flags, an optional dialog model and a retry count,
 * each with a plain getter and setter.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

/**
 * 功  能:电瓶扫码配置
 */
public class OnlineBatteryScanConfig implements Serializable {
    // 扫码失败之后，是否显示手动录入SN码按钮，默认不显示
    private boolean showManualInputButton;
    //是否支持扫条码继续
    private boolean supportContinuedUse;
    //是否显示无法扫条码按钮
    private boolean showUnableScanCodeButton;
    //如果显示无法扫码按钮，则此处为“无法扫码”弹窗内容
    private OnlineStorageBatteryDialogModel unableScanCodePopupDetail;
    //扫码中重试次数，默认3次
    private int scanCodeRetryCount = 3;

    public boolean isShowManualInputButton() {
        return showManualInputButton;
    }

    public void setShowManualInputButton(boolean showManualInputButton) {
        this.showManualInputButton = showManualInputButton;
    }

    public boolean isSupportContinuedUse() {
        return supportContinuedUse;
    }

    public void setSupportContinuedUse(boolean supportContinuedUse) {
        this.supportContinuedUse = supportContinuedUse;
    }

    public boolean isShowUnableScanCodeButton() {
        return showUnableScanCodeButton;
    }

    public void setShowUnableScanCodeButton(boolean showUnableScanCodeButton) {
        this.showUnableScanCodeButton = showUnableScanCodeButton;
    }

    /**
     * Null until it is set. Nothing here ties it to showUnableScanCodeButton, so the two can
     * disagree.
     */
    public OnlineStorageBatteryDialogModel getUnableScanCodePopupDetail() {
        return unableScanCodePopupDetail;
    }

    public void setUnableScanCodePopupDetail(OnlineStorageBatteryDialogModel unableScanCodePopupDetail) {
        this.unableScanCodePopupDetail = unableScanCodePopupDetail;
    }

    /**
     * Returns 3 until setScanCodeRetryCount is called, because of the field initializer. The three
     * boolean flags start false instead.
     */
    public int getScanCodeRetryCount() {
        return scanCodeRetryCount;
    }

    /**
     * Any int is stored, including 0 or a negative count, because no bounds are applied here.
     */
    public void setScanCodeRetryCount(int scanCodeRetryCount) {
        this.scanCodeRetryCount = scanCodeRetryCount;
    }
}
