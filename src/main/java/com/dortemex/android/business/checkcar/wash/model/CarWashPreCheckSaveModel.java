/*
 * Serializable result holder that pairs a next node key with an optional CarWashCommonDialog.
 * Neither field has a default, so callers see null for whichever one the answer leaves out.
 */
package com.dortemex.android.business.checkcar.wash.model;

import java.io.Serializable;

/**
 * Answer to saving a car-wash pre-check: the next node, or a dialog when it can't go on.
 */
public class CarWashPreCheckSaveModel implements Serializable {
    private String nextNodeKey;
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
