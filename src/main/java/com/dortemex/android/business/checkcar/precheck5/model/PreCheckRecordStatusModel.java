/*
 * Serializable status answer for a pre-check record, read through its getters.
 */
package com.dortemex.android.business.checkcar.precheck5.model;

import java.io.Serializable;
import java.util.List;

/**
 * Whether the pre-check record can give a report: checkRecordStatus 1 or 4 opens it, else description says why.
 */
public class PreCheckRecordStatusModel implements Serializable {

    /**
     * Boxed Integer, so it is null when absent; unboxing a null to compare it with 1 or 4 throws,
     * so use equals or check for null first.
     */
    private Integer checkRecordStatus;
    private String description;

    public Integer getCheckRecordStatus() {
        return checkRecordStatus;
    }

    public void setCheckRecordStatus(Integer checkRecordStatus) {
        this.checkRecordStatus = checkRecordStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
