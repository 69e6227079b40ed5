/*
 * One selectable level inside WorkType's WorkTypeLevels list: an id, a label and a checked flag,
 * with every accessor annotated to fix its JSON key.
 */
package com.dortemex.android.business.base.model.employee;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class WokeTypeLevel implements Serializable {
    private int WorkTypeLevelID;
    private String WorkTypeLevel;
    private boolean IsChecked;

    /**
     * The method names isChecked and setChecked drop the Is prefix, so the annotation is what
     * keeps the key as IsChecked on both read and write.
     */
    @JSONField(name = "IsChecked")
    public boolean isChecked() {
        return IsChecked;
    }

    @JSONField(name = "IsChecked")
    public void setChecked(boolean checked) {
        IsChecked = checked;
    }

    @JSONField(name = "WorkTypeLevelID")
    public int getWorkTypeLevelID() {
        return WorkTypeLevelID;
    }

    @JSONField(name = "WorkTypeLevelID")
    public void setWorkTypeLevelID(int workTypeLevelID) {
        WorkTypeLevelID = workTypeLevelID;
    }

    @JSONField(name = "WorkTypeLevel")
    public String getWorkTypeLevel() {
        return WorkTypeLevel;
    }

    @JSONField(name = "WorkTypeLevel")
    public void setWorkTypeLevel(String workTypeLevel) {
        WorkTypeLevel = workTypeLevel;
    }

}
