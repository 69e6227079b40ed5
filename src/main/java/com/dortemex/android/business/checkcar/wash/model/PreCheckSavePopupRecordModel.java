/*
 * Serializable single-flag answer. needPopup() returns the boolean, which defaults to false, so an
 * answer without the flag asks for no popup.
 */
package com.dortemex.android.business.checkcar.wash.model;

import java.io.Serializable;

/**
 * Whether saving the pre-check popup record asks for a popup.
 */
public class PreCheckSavePopupRecordModel implements Serializable {
    private boolean needPopup;

    public boolean needPopup() {
        return needPopup;
    }

    public void setNeedPopup(boolean needPopup) {
        this.needPopup = needPopup;
    }

}
