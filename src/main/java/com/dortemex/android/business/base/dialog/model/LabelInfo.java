/*
 * Serializable, so label lists can travel in an Intent or Bundle. isSelected is not transient, so
 * the tick state is serialized along with id and desc.
 */
package com.dortemex.android.business.base.dialog.model;

import java.io.Serializable;

/**
 * A label the user can tick under a score option of the evaluation model; the ids of ticked labels
 * are posted with the comment.
 */
public class LabelInfo implements Serializable {

    private String id;
    private String desc;

    /**
     * Client-side selection state, not part of the config data.
     */
    private boolean isSelected = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The setter drops the "is" prefix of the field; only this method changes the tick state after
     * construction.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
