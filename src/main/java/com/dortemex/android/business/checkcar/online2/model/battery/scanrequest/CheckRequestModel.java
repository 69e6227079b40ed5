/*
 * Carries the parameters submitted for one battery sub-check: the work order, project id and
 * sub-check version, plus the input itself, either scanned-device data or manual entry as chosen
 * by operateType. It is a plain bean with paired getters and setters. The setters do not check the
 * input fields against each other, so callers must set only the one that matches operateType.
 */
package com.dortemex.android.business.checkcar.online2.model.battery.scanrequest;

/**
 * 电池子检提交参数
 */
public class CheckRequestModel {
    private String checkId;// 工单号
    /**
     * Kept as a String, so compare it with "0" or "1" using equals rather than parsing or ==.
     */
    private String operateType;// 电池检测操作类型(0：扫码，1：人工录入)
    private DeviceScanInfo deviceScanInfo;// 扫描码对象, ManualInputInfo二者互斥
    private String recId;// 项目id
    private String itemSv;// 大项子检项版本号
    private ManualInputInfo manualInputInfo; // 手工录入对象,deviceScanInfo二者互斥

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public DeviceScanInfo getDeviceScanInfo() {
        return deviceScanInfo;
    }

    public void setDeviceScanInfo(DeviceScanInfo deviceScanInfo) {
        this.deviceScanInfo = deviceScanInfo;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getItemSv() {
        return itemSv;
    }

    public void setItemSv(String itemSv) {
        this.itemSv = itemSv;
    }

    public ManualInputInfo getManualInputInfo() {
        return manualInputInfo;
    }

    public void setManualInputInfo(ManualInputInfo manualInputInfo) {
        this.manualInputInfo = manualInputInfo;
    }
}
