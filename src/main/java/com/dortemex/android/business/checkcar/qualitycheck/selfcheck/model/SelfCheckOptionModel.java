/*
 * Serializable answer value together with its selection flag.
 */
package com.dortemex.android.business.checkcar.qualitycheck.selfcheck.model;

import java.io.Serializable;

/**
 * One answer of a self-check item (index 0 cannot repair, index 1 can repair) and whether it is chosen.
 */
public class SelfCheckOptionModel implements Serializable {

    /**
     * Primitive int, so an unset value reads 0.
     */
    private int value;
    /**
     * Read through getSelected rather than isSelected; unset, it reads false.
     */
    private boolean selected;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
