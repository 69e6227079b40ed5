/*
 * Serializable, so package lists can be passed in an Intent or Bundle. choose is serialized
 * alongside the package fields, so the user's pick travels with the item.
 */
package com.dortemex.android.business.base.model.checkcar;

import java.io.Serializable;

/**
 * A check package that can be added to an online check: its id, name, how many items it holds,
 * a label, and whether the user has chosen it.
 */
public class OnlineCheckAddItem implements Serializable {

    private String packageId;
    private String packageName;
    /**
     * An int that defaults to 0 when no count is set.
     */
    private int totalItemCount;
    private String labelMsg;
    /**
     * Starts false; only setChoose changes it, and isChoose is its getter under JavaBean boolean
     * naming.
     */
    private boolean choose;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getTotalItemCount() {
        return totalItemCount;
    }

    public void setTotalItemCount(int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    public String getLabelMsg() {
        return labelMsg;
    }

    public void setLabelMsg(String labelMsg) {
        this.labelMsg = labelMsg;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
