/*
 * Bundles five strings that describe a battery option choice and the check it belongs to. An
 * instance is passed as the request to IOnlineCheckRoutineOperation.getBatteryOptionShowConfig.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

/**
 * No field is required or validated here, and each field starts null until its setter runs.
 */
public class OnlineCheckBatteryOptionShowConfigRequestModel implements Serializable {
    /***
     * 电瓶型号检测项
     */
    private String chooseOptionResultOperateType;

    /***
     电瓶型号选项
     */
    private String chooseOptionType;

    /***
     * 电瓶型号sv码
     */
    private String chooseOptionSv;
    /**
     * 检测Id
     */
    private String checkId;
    /***
     * 当前检测项
     */
    private String itemSv;

    public String getChooseOptionResultOperateType() {
        return chooseOptionResultOperateType;
    }

    public void setChooseOptionResultOperateType(String chooseOptionResultOperateType) {
        this.chooseOptionResultOperateType = chooseOptionResultOperateType;
    }

    public String getChooseOptionType() {
        return chooseOptionType;
    }

    public void setChooseOptionType(String chooseOptionType) {
        this.chooseOptionType = chooseOptionType;
    }

    public String getChooseOptionSv() {
        return chooseOptionSv;
    }

    public void setChooseOptionSv(String chooseOptionSv) {
        this.chooseOptionSv = chooseOptionSv;
    }

    /**
     * getBatteryOptionShowConfig also takes checkId as a separate argument, so this field and that
     * argument can hold different values unless the caller fills both the same way.
     */
    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getItemSv() {
        return itemSv;
    }

    public void setItemSv(String itemSv) {
        this.itemSv = itemSv;
    }
}
