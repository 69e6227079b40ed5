/*
 * Describes one button in the storage-battery flow: a code naming its action, a display name,
 * whether it is greyed out, the message to show when a greyed button is tapped, and the detail of
 * a reconfirm dialog.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

public class OnlineStorageBatteryButtonModel implements Serializable {

    /**
     * A plain String; the nested annotation only groups the expected values and is not applied
     * here, so any value can be stored.
     */
    private String code;
    private String name;
    private boolean grayedOut;  // 按钮是否置灰（true：灰色，点击无效）
    private OnlineStorageBatteryDialogModel reconfirmPopupDetail;   // 再次确认弹窗的详情
    /**
     * Paired with grayedOut: the comment on grayedOut says taps on a greyed button do nothing, and
     * this holds the text for that case.
     */
    private String unableClickAlertMessage;    // 不可点击时弹出的提示文案

    /** 按钮的code类型:
     * 取消
     * cancel
     * 确认
     * confirm
     * 手动输入
     * manualApply
     * 未搜索到蓄电池
     * batteryNoPower
     */
    public @interface OnlineStorageBatteryButtonCode {
        /**
         * 取消
         */
        String BATTERY_BUTTON_CODE_CANCEL = "cancel";
        /**
         * 确认
         */
        String BATTERY_BUTTON_CODE_CONFIRM = "confirm";
        /**
         * 手动输入
         */
        String BATTERY_BUTTON_CODE_APPLY_MANUAL_INPUT = "manualApply";
        /**
         * 未搜索到蓄电池
         */
        String BATTERY_BUTTON_CODE_HAS_NOT_BATTERY = "batteryNoPower";
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isGrayedOut() {
        return grayedOut;
    }

    public void setGrayedOut(boolean grayedOut) {
        this.grayedOut = grayedOut;
    }

    public OnlineStorageBatteryDialogModel getReconfirmPopupDetail() {
        return reconfirmPopupDetail;
    }

    public void setReconfirmPopupDetail(OnlineStorageBatteryDialogModel reconfirmPopupDetail) {
        this.reconfirmPopupDetail = reconfirmPopupDetail;
    }

    public String getUnableClickAlertMessage() {
        return unableClickAlertMessage;
    }

    public void setUnableClickAlertMessage(String unableClickAlertMessage) {
        this.unableClickAlertMessage = unableClickAlertMessage;
    }
}
