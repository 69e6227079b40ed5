/*
 * Serializable entry for one employee in a dispatch choice list. It holds the employee's id and
 * name, enable and choosable flags, a status name, a tips string, a driver licence flag, a sort
 * letters string and an attached dialog model. Each accessor only reads or writes its own field.
 */
package com.dortemex.android.business.checkcar.threecheck.model;

import java.io.Serializable;

public class QualityDispatchModel implements Serializable {

    /**
     * An int, so it reads 0 until set.
     */
    private int employeeId;
    private String employeeName;
    /**
     * The enable and canChoose flags are independent fields, and no code here ties one to the
     * other. Both are false until set.
     */
    private boolean enable;
    private boolean canChoose;
    private String statusName;
    private String tips;
    /**
     * False until set.
     */
    private boolean withDriverLicence;
    /**
     * Stored only. No sorting or grouping is done in this class.
     */
    private String sortLetters;
    /**
     * Null until set. Callers reading the dialog's contents must check for null first.
     */
    private QualityCheckDialogInfoModel dialog;

    public boolean isWithDriverLicence() {
        return withDriverLicence;
    }

    public void setWithDriverLicence(boolean withDriverLicence) {
        this.withDriverLicence = withDriverLicence;
    }

    public QualityCheckDialogInfoModel getDialog() {
        return dialog;
    }

    public void setDialog(QualityCheckDialogInfoModel dialog) {
        this.dialog = dialog;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isCanChoose() {
        return canChoose;
    }

    public void setCanChoose(boolean canChoose) {
        this.canChoose = canChoose;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
