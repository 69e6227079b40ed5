/*
 * One bean for two kinds of item. A check item fills displayId, displayName and checked, while an
 * abnormal item fills id and checkTitle. The fields a kind does not use keep their defaults of 0,
 * null or false.
 */
package com.dortemex.android.business.checkcar.constructionorder.model;

import java.io.Serializable;

/**
 * A check item (project) of the order, or a manually added abnormal item (id, checkTitle).
 */
public class ConstructionCheckItemModel implements Serializable {
    private int displayId;
    private String displayName;
    /**
     * A primitive, so an item whose flag is never set reads as unchecked.
     */
    private boolean checked;
    private int id;
    private String checkTitle;

    public int getDisplayId() {
        return displayId;
    }

    public void setDisplayId(int displayId) {
        this.displayId = displayId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCheckTitle() {
        return checkTitle;
    }

    public void setCheckTitle(String checkTitle) {
        this.checkTitle = checkTitle;
    }

}
