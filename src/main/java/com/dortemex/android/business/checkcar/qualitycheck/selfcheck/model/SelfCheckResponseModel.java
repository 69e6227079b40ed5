/*
 * Carries the result of fetching self-check items: the online check id, the items and the repair
 * types. The repairTypeList elements are the type that SelfCheckItemModel.initLocalData takes to
 * resolve each item's option type.
 */
package com.dortemex.android.business.checkcar.qualitycheck.selfcheck.model;

import java.io.Serializable;
import java.util.List;

/***
 * 获取检修项的回参
 */
public class SelfCheckResponseModel implements Serializable {

    /***
     * 线上检查单ID
     */
    private String                   onlineCheckId;
    /***
     * 检修项
     */
    private List<SelfCheckItemModel> itemList;

    /***
     * 维修参数
     */
    private List<RepairTypeModel>    repairTypeList;

    public String getOnlineCheckId() {
        return onlineCheckId;
    }

    public void setOnlineCheckId(String onlineCheckId) {
        this.onlineCheckId = onlineCheckId;
    }

    /**
     * Returns the stored list as is, so it is null if never set, unlike the lazily created
     * resource URL list in SelfCheckItemModel.
     */
    public List<SelfCheckItemModel> getItemList() {
        return itemList;
    }

    public void setItemList(List<SelfCheckItemModel> itemList) {
        this.itemList = itemList;
    }

    public List<RepairTypeModel> getRepairTypeList() {
        return repairTypeList;
    }

    public void setRepairTypeList(List<RepairTypeModel> repairTypeList) {
        this.repairTypeList = repairTypeList;
    }
}
