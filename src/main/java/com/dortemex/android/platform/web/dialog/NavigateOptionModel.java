/*
 * Bean with a code, a label and an int colour for one navigation choice, set and read through
 * plain accessors.
 */
package com.dortemex.android.platform.web.dialog;

/**
 * One row of the map chooser: the map type code ({@link NavigateMapType}), its label and colour.
 */
public class NavigateOptionModel {
    private String buttonCode;
    private String buttonName;
    /**
     * An int colour value that stays 0 until set.
     */
    private int buttonColor;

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

    public int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }
}
