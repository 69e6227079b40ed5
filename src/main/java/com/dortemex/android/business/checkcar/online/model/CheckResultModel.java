/*
 * Collects one module's save body. The two lists start empty and have only getters, so callers
 * fill them by adding to the returned lists, while the battery result is a single replaceable
 * field.
 */
package com.dortemex.android.business.checkcar.online.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The body the v1 routine check saves for one module: chosen options, row images and the battery result. */
public class CheckResultModel implements Serializable {
    private String checkId;
    private int checkModuleId;
    private List<CheckItemResult> checkItemResults = new ArrayList<>();
    private List<OtherCheckItemResult> checkItemImages = new ArrayList<>();
    /**
     * The only field with no default; it stays null unless setBatteryCheckResult is called.
     */
    private OtherCheckItemResult batteryCheckResult;

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public int getCheckModuleId() {
        return checkModuleId;
    }

    public void setCheckModuleId(int checkModuleId) {
        this.checkModuleId = checkModuleId;
    }

    public List<CheckItemResult> getCheckItemResults() {
        return checkItemResults;
    }

    public List<OtherCheckItemResult> getCheckItemImages() {
        return checkItemImages;
    }

    public OtherCheckItemResult getBatteryCheckResult() {
        return batteryCheckResult;
    }

    public void setBatteryCheckResult(OtherCheckItemResult batteryCheckResult) {
        this.batteryCheckResult = batteryCheckResult;
    }
}
