/*
 * Serializable guidance entry holding instruction text, a button label and a document URL, read
 * and written only through plain accessors with no checks.
 */
package com.dortemex.android.business.checkcar.wash.model;

import java.io.Serializable;

public class ForceCheckGuidanceItemModel implements Serializable {
    private String guidance;
    private String buttonName;
    private String docUrl;

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }

    public String getGuidance() {
        return guidance;
    }

    public void setGuidance(String guidance) {
        this.guidance = guidance;
    }
}
