/*
 * Serializable flag holder whose getter is named needPopup rather than isNeedPopup. An unset flag
 * reads false, meaning no popup.
 */
package com.dortemex.android.business.checkcar.wash.model;

import java.io.Serializable;

/**
 * Whether the pre-check calculation asks for a popup.
 */
public class PreCheckCalculatePopupModel implements Serializable {
    private boolean needPopup;

    public boolean needPopup() {
        return needPopup;
    }

    public void setNeedPopup(boolean needPopup) {
        this.needPopup = needPopup;
    }

}
