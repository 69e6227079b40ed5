/*
 * Serializable wrapper for an employee list of QualityDispatchModel entries and two boolean
 * switches. Each accessor only reads or writes its own field.
 */
package com.dortemex.android.business.checkcar.threecheck.model;

import java.io.Serializable;
import java.util.List;

public class QualityDispatchModelV3 implements Serializable {
    /**
     * Null until set. The getter returns the stored reference without copying or defaulting it.
     */
    private List<QualityDispatchModel> employeeList;
    private boolean qualificationSwitch;

    public List<QualityDispatchModel> getEmployeeList() {
        return employeeList;
    }

    public boolean isShowRoadTestTips() {
        return showRoadTestTips;
    }

    public void setShowRoadTestTips(boolean showRoadTestTips) {
        this.showRoadTestTips = showRoadTestTips;
    }

    /**
     * Declared between the accessors. It is false until set, like qualificationSwitch.
     */
    private boolean showRoadTestTips;
    public void setEmployeeList(List<QualityDispatchModel> employeeList) {
        this.employeeList = employeeList;
    }

    public boolean isQualificationSwitch() {
        return qualificationSwitch;
    }

    public void setQualificationSwitch(boolean qualificationSwitch) {
        this.qualificationSwitch = qualificationSwitch;
    }
}
