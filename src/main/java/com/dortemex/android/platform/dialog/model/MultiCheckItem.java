/*
 * Serializable bean for one check-list row; checked defaults to false until setChecked is called.
 */
package com.dortemex.android.platform.dialog.model;

import java.io.Serializable;

/**
 * One row of a check list (MultiCheckBoxAdapter): the text shown and whether it is checked.
 */
public class MultiCheckItem implements Serializable {
    /**
     * The label text, which stays null until set.
     */
    private String value;
    private boolean checked;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
