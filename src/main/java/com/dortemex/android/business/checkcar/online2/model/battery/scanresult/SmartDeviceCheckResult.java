/*
 * Holds the result of one battery sub-check from a smart scanning device: scan code, device
 * result, report photo, a three-state checkStatus string and a list of common check items. The
 * status predicates compare checkStatus against "0", "1" and "-1". The status starts at "-1", and
 * resetCheckStatus puts it back there. The edit and result helpers walk commonCheckResultList to
 * read or set each item's editable flag and option value, and getAllParamsIsPrepared asks every
 * item whether it is valid. QR-photo identification outcomes are kept alongside, both as a list of
 * CheckIdentifyErrorModel entries and as single message, title and code fields.
 */
package com.dortemex.android.business.checkcar.online2.model.battery.scanresult;

import com.dortemex.android.business.checkcar.online2.model.battery.CheckItemOptionList;
import com.dortemex.android.lib.util.CheckNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 智能设备扫描结果对象
 */
public class SmartDeviceCheckResult implements Serializable {
    /**
     * 操作类型（0 条码 1 二维码 2 身份证）
     */
    private String operateType;
    /**
     * 子检项Id，根据查询子检内容接口中检测位置的checkPoint来确定id
     */
    private String id;
    /**
     * 电池检测扫描码
     */
    private String scanCode;
    /**
     * 检测设备检测结果
     */
    private String codeResult;
    /**
     * 电池体检单照片地址
     */
    private String imageUrl;
    /**
     * 电池体检单照片时间
     */
    private String imageTime;
    //     0、正常 1、异常 -1、未检测
    private String checkStatus = "-1";
    /**
     * 检测项状态描述
     */
    private String checkStatusDesc;
    /**
     * 错误解释
     */
    private String errorExplanation;

    /**
     * 检测建议
     */
    private String suggestion;

    /**
     * 电池的普通检测项，每个检测项都在这里管理
     */
    private ArrayList<CheckItemOptionList> commonCheckResultList;

    /**
     * 用于标记当前checkItem是否允许编辑
     *
     * @param isEdit
     */
    public void setEditState(boolean isEdit) {
        // The flag is pushed down to every item rather than stored here. If the list fails the
        // CheckNull guard, nothing changes.
        if (CheckNull.checkNotNull(commonCheckResultList)) {
            for (CheckItemOptionList item : commonCheckResultList) {
                item.setOptionEditable(isEdit);
            }
        }
    }

    /**
     * 获取当前Item的编辑状态
     */
    public boolean getEditSate() {
        // Returns true as soon as any one item is editable: items [locked, editable] give true.
        // This is an any-of test and can differ from getFirstEditSate, which reads only index 0.
        if (CheckNull.checkNotNull(commonCheckResultList)) {
            for (CheckItemOptionList item : commonCheckResultList) {
                if (item.isOptionEditable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否已有检测项选择过结果
     */
    public boolean isContainResult() {
        if (CheckNull.checkNotNull(commonCheckResultList)) {
            for (CheckItemOptionList item : commonCheckResultList) {
                // An item counts as answered once its option value passes CheckNull.checkNotNull,
                // and the first such item ends the loop with true.
                if (CheckNull.checkNotNull(item.getOptionValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取第一个检测项的编辑状态
     */
    public boolean getFirstEditSate() {
        if (CheckNull.checkNotNull(commonCheckResultList)) {
            // Only index 0 is read, and get(0) is called directly, so the list must hold at least
            // one element whenever the outer guard passes.
            if (CheckNull.checkNotNull(commonCheckResultList.get(0))) {
                return commonCheckResultList.get(0).isOptionEditable();
            }
        }
        return false;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getScanCode() {
        return scanCode;
    }

    public void setScanCode(String scanCode) {
        this.scanCode = scanCode;
    }

    public String getCodeResult() {
        return codeResult;
    }

    public void setCodeResult(String codeResult) {
        this.codeResult = codeResult;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageTime() {
        return imageTime;
    }

    public void setImageTime(String imageTime) {
        this.imageTime = imageTime;
    }

    public String getCheckStatusDesc() {
        return checkStatusDesc;
    }

    public void setCheckStatusDesc(String checkStatusDesc) {
        this.checkStatusDesc = checkStatusDesc;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public ArrayList<CheckItemOptionList> getCommonCheckResultList() {
        return commonCheckResultList;
    }

    public void setCommonCheckResultList(ArrayList<CheckItemOptionList> commonCheckResultList) {
        this.commonCheckResultList = commonCheckResultList;
    }

    public String getErrorExplanation() {
        return errorExplanation;
    }

    public void setErrorExplanation(String errorExplanation) {
        this.errorExplanation = errorExplanation;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    /**
     * Restores the "-1" value the field starts with, so getCheckIsNoGrasp becomes true and the
     * normal and exception predicates become false.
     */
    public void resetCheckStatus() {
        this.checkStatus = "-1";
    }

    /**
     * 判断 当前检测项是否正常
     *
     * @return true 完检出为正常，或新增检测项检测结果，为正常
     */
    public boolean getCheckIsNormalStatus() {
        // The constant sits on the left of equals, so a null checkStatus gives false instead of
        // throwing. The "1" and "-1" checks below work the same way, so a null status makes all
        // three predicates false.
        return "0".equals(this.checkStatus);
    }

    /**
     * 是否有二维码照片识别结果
     */
    private boolean checkIdentifyResult;
    /**
     * 当使用二维码照片来扫描和识别该子检项时，校验错误的信息列表
     */
    private List<CheckIdentifyErrorModel> checkIdentifyErrorInfos;

    // 二维码照片识别失败，弹框文案
    private String checkIdentifyErrorMessage;
    // 弹框标题
    private String checkIdentifyErrorTitle;
    // 电池识别二维码校验错误码
    private String checkIdentifyErrorCode;

    /**
     * 判断 当前检测项是否异常
     *
     * @return true 完检出为异常，或新增检测项检测结果，为异常
     */
    public boolean getCheckIsException() {
        // True only for exactly "1". Any other value, such as "2", matches none of the three
        // states.
        return "1".equals(this.checkStatus);
    }

    /**
     * 当前待完检的检测项，是否未被完检，或认可
     *
     * @return true 为未被完检认可
     */
    public boolean getCheckIsNoGrasp() {
        // Matches the field's initial value, so a newly built or reset result reads as not yet
        // checked.
        return "-1".equals(this.checkStatus);
    }

    /**
     * A primitive boolean, so it reads false until setCheckIdentifyResult is called.
     */
    public boolean getCheckIdentifyResult() {
        return checkIdentifyResult;
    }

    public void setCheckIdentifyResult(boolean checkIdentifyResult) {
        this.checkIdentifyResult = checkIdentifyResult;
    }

    public List<CheckIdentifyErrorModel> getCheckIdentifyErrorInfos() {
        return checkIdentifyErrorInfos;
    }

    public void setCheckIdentifyErrorInfos(List<CheckIdentifyErrorModel> checkIdentifyErrorInfos) {
        this.checkIdentifyErrorInfos = checkIdentifyErrorInfos;
    }

    public String getCheckIdentifyErrorMessage() {
        return checkIdentifyErrorMessage;
    }

    public void setCheckIdentifyErrorMessage(String checkIdentifyErrorMessage) {
        this.checkIdentifyErrorMessage = checkIdentifyErrorMessage;
    }

    public String getCheckIdentifyErrorTitle() {
        return checkIdentifyErrorTitle;
    }

    public void setCheckIdentifyErrorTitle(String checkIdentifyErrorTitle) {
        this.checkIdentifyErrorTitle = checkIdentifyErrorTitle;
    }

    public String getCheckIdentifyErrorCode() {
        return checkIdentifyErrorCode;
    }

    public void setCheckIdentifyErrorCode(String checkIdentifyErrorCode) {
        this.checkIdentifyErrorCode = checkIdentifyErrorCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    // 当前电池的状态
    private String batteryNormalValidOperate;

    public String getBatteryNormalValidOperate() {
        return batteryNormalValidOperate;
    }

    public void setBatteryNormalValidOperate(String batteryNormalValidOperate) {
        this.batteryNormalValidOperate = batteryNormalValidOperate;
    }

    // 启动能力，是具有单独的图片
    private boolean bootAbilityValueHasPhoto;

    public boolean isBootAbilityValueHasPhoto() {
        return bootAbilityValueHasPhoto;
    }

    public void setBootAbilityValueHasPhoto(boolean bootAbilityValueHasPhoto) {
        this.bootAbilityValueHasPhoto = bootAbilityValueHasPhoto;
    }

    // 是否是劣等电池，批次不一致会报劣等电池
    private boolean isDemotion;

    public boolean isDemotion() {
        return isDemotion;
    }

    public void setDemotion(boolean demotion) {
        isDemotion = demotion;
    }

    // 劣等电池二维码照片列表，可能有多张
    private List<String> errorImageList;

    public List<String> getErrorImageList() {
        return errorImageList;
    }

    public void setErrorImageList(List<String> errorImageList) {
        this.errorImageList = errorImageList;
    }

    //判断某个检测项所有参数录入无误
    public boolean getAllParamsIsPrepared() {
        // A missing list counts as not prepared, so an empty check never passes by default.
        if (CheckNull.checkNull(commonCheckResultList)) {
            return false;
        }
        if (CheckNull.checkNotNull(commonCheckResultList)) {
            for (CheckItemOptionList item : commonCheckResultList) {
                // A null entry or any item whose checkIsValid is false fails the whole check at
                // once. For example, with three items where the second is invalid, the method
                // returns false without looking at the third.
                if (CheckNull.checkNull(item) || !item.checkIsValid()) {
                    return false;
                }
            }
        }
        // Reached only when every item was present and valid.
        return true;
    }

}
