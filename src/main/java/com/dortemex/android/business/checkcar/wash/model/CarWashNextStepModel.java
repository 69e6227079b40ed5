/*
 * Serializable pair of a next node key and a dialog.
 */
package com.dortemex.android.business.checkcar.wash.model;

import java.io.Serializable;

public class CarWashNextStepModel implements Serializable {
    private String nextNodeKey;
    /**
     * When non-null, Java serialization writes this object too, so its type must also be
     * Serializable.
     */
    private CarWashCommonDialog dialog;

    public String getNextNodeKey() {
        return nextNodeKey;
    }

    public void setNextNodeKey(String nextNodeKey) {
        this.nextNodeKey = nextNodeKey;
    }

    public CarWashCommonDialog getDialog() {
        return dialog;
    }

    public void setDialog(CarWashCommonDialog dialog) {
        this.dialog = dialog;
    }
}
