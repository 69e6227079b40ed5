/*
 * Holds the name and display level of one button at a photo point as plain strings with getters
 * and setters. The show level is kept as text, and nothing here checks or interprets its value.
 */
package com.dortemex.android.business.checkcar.takephoto.model;

import java.io.Serializable;

/**
 * 单个拍照点的按钮model
 */
public class GoodsInspectionButtonModel implements Serializable {
    private String showLevel;
    private String buttonName;

    public String getShowLevel() {
        return showLevel;
    }

    public void setShowLevel(String showLevel) {
        this.showLevel = showLevel;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }
}
