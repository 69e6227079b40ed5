/*
 * Serializable bean for one dialog button, so it can be carried wherever Java serialization is
 * used, as part of its owner.
 */
package com.dortemex.android.platform.dialog.model;

import java.io.Serializable;

/**
 * One button of THMultiCheckButtonDialog: the code the click handler switches on, the label, and
 * whether the label is drawn in the highlight colour. Also filled from server JSON (failItem).
 */
public class MultiCheckButtonModel implements Serializable {
    private String buttonCode;
    private String buttonName;
    /**
     * Defaults to false when the model is built empty.
     */
    private boolean needHighLight;

    /**
     * Empty constructor for building the model from JSON, with the fields set afterwards through
     * the setters.
     */
    public MultiCheckButtonModel() {
    }

    public MultiCheckButtonModel(String buttonCode, String buttonName, boolean needHighLight) {
        this.buttonCode = buttonCode;
        this.buttonName = buttonName;
        this.needHighLight = needHighLight;
    }

    public String getButtonCode() {
        return buttonCode;
    }

    public void setButtonCode(String buttonCode) {
        this.buttonCode = buttonCode;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public boolean isNeedHighLight() {
        return needHighLight;
    }

    public void setNeedHighLight(boolean needHighLight) {
        this.needHighLight = needHighLight;
    }
}
