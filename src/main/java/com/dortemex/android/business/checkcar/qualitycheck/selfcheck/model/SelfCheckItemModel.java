/*
 * Holds one self-check item as a serializable model: the values received for the item, its options
 * and pictures, plus local fields that track the repair-type choice on the device. initLocalData
 * fills those local fields from the first two options and from a list of repair types. It must run
 * after checkOptions and repairTypeValue are set for its result to reflect them. Afterwards the
 * local setters can change the values directly.
 */
package com.dortemex.android.business.checkcar.qualitycheck.selfcheck.model;

import com.dortemex.android.lib.util.CheckNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 自检项
 */
public class SelfCheckItemModel implements Serializable {

    /***
     * 检查项Id
     */
    private String itemId;

    /***
     * 检查项
     */
    private String itemName;
    /***
     * 自检项标准值
     */
    private String itemSv;
    /***
     * 检查项Type
     */
    private int    itemType;
    /***
     * 维修描述
     */
    private String repairDesc;
    /***
     * 维修类型
     */
    private Integer repairTypeValue;
    /***
     * 异常选项名称
     */
    private String             errorOptionName;
    /***
     * 异常选项的sv
     */
    private String             errorOptionSv;
    /***
     * 类型对应的图
     */
    private List<String>           resourceUrls;

    /***
     * 自检项选项
     */
    private List<SelfCheckOptionModel> checkOptions;

    /***
     * 每个检查项提交时的维修类型
     */
    private String repairTypeName;

    public String getErrorOptionName() {
        return errorOptionName;
    }

    public void setErrorOptionName(String errorOptionName) {
        this.errorOptionName = errorOptionName;
    }

    public String getErrorOptionSv() {
        return errorOptionSv;
    }

    public void setErrorOptionSv(String errorOptionSv) {
        this.errorOptionSv = errorOptionSv;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemSv() {
        return itemSv;
    }

    public void setItemSv(String itemSv) {
        this.itemSv = itemSv;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getRepairDesc() {
        return repairDesc;
    }

    public void setRepairDesc(String repairDesc) {
        this.repairDesc = repairDesc;
    }

    public Integer getRepairTypeValue() {
        return repairTypeValue;
    }

    public void setRepairTypeValue(Integer repairTypeValue) {
        this.repairTypeValue = repairTypeValue;
    }

    public List<String> getResourceUrls() {
        // Creates an empty list on first read when none was set, so callers never get null and
        // entries added to the returned list stay in this model.
        if (resourceUrls == null) {
            resourceUrls = new ArrayList<>();
        }
        return resourceUrls;
    }

    /**
     * Passing null is allowed; the next getResourceUrls call replaces it with a new empty list.
     */
    public void setResourceUrls(List<String> resourceUrls) {
        this.resourceUrls = resourceUrls;
    }

    public List<SelfCheckOptionModel> getCheckOptions() {
        return checkOptions;
    }

    public void setCheckOptions(List<SelfCheckOptionModel> checkOptions) {
        this.checkOptions = checkOptions;
    }


    public String getRepairTypeName() {
        return repairTypeName;
    }

    public void setRepairTypeName(String repairTypeName) {
        this.repairTypeName = repairTypeName;
    }

    // 本地记录一些数据
    // 当前选中的value
    private int        localCurrentRepairType;
    /**
     * Only initLocalData (on finding a selected option among the first two) or the setter makes
     * this true; initLocalData never sets it back to false.
     */
    private boolean    localHasSelectRepairType;
    /**
     * Option type of the repair type whose typeValue equals repairTypeValue, as resolved by
     * initLocalData.
     */
    private String localOptionTypeType;

    /**
     * Looks only at options 0 and 1 and prefers option 0 when both are selected. For example,
     * option 0 unselected and option 1 selected with value 2 gives localCurrentRepairType 2 and
     * localHasSelectRepairType true. When neither is selected, or there are fewer than two
     * options, both fields keep their earlier values.
     */
    public void initLocalData(List<RepairTypeModel> list) {
        if (checkOptions != null&&checkOptions.size()>=2) {
            SelfCheckOptionModel model=checkOptions.get(0);
            SelfCheckOptionModel model1=checkOptions.get(1);
            if(model.getSelected()){
                localCurrentRepairType = model.getValue();
                localHasSelectRepairType = true;
            }else if(model1.getSelected()){
                localCurrentRepairType = model1.getValue();
                localHasSelectRepairType = true;
            }
        }
        if (repairTypeValue != null && CheckNull.checkNotNull(list)) {
            for (RepairTypeModel model : list) {
                // The first match wins: with repairTypeValue 3 and types 1, 3, 3, the option type
                // of the second entry is taken. If nothing matches, localOptionTypeType keeps
                // whatever it held before.
                if (repairTypeValue.intValue() == model.getTypeValue()) {
                    localOptionTypeType = model.getOptionType();
                    break;
                }
            }
        } else {
            // Cleared when there is no repairTypeValue or the list fails CheckNull.checkNotNull.
            localOptionTypeType = null;
        }
    }

    public int getLocalCurrentRepairType() {
        return localCurrentRepairType;
    }

    public void setLocalCurrentRepairType(int localCurrentRepairType) {
        this.localCurrentRepairType = localCurrentRepairType;
    }

    public boolean getLocalHasSelectRepairType() {
        return localHasSelectRepairType;
    }

    public void setLocalHasSelectRepairType(boolean localHasSelectRepairType) {
        this.localHasSelectRepairType = localHasSelectRepairType;
    }

    public String getLocalOptionTypeType() {
        return localOptionTypeType;
    }

    public void setLocalOptionTypeType(String localOptionTypeType) {
        this.localOptionTypeType = localOptionTypeType;
    }
}
