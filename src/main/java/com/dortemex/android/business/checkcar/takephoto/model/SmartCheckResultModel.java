/*
 * Holds the overall result of an automated photo check: a status code and its description, the
 * per-item results, the check's record id, and a dialog model. All values come in through setters
 * and are returned as-is. The item list and dialog are null until set, and the getter returns the
 * same list object the caller passed in.
 */
package com.dortemex.android.business.checkcar.takephoto.model;

import java.io.Serializable;
import java.util.List;

public class SmartCheckResultModel implements Serializable {

    private  String                           checkStatusDesc;
    /**
     * Reads as 0 when never set, and this class gives its values no meaning.
     */
    private  int                              checkStatus;
    /**
     * May be null or empty, so callers should check it before iterating.
     */
    private  List<SmartCheckItemResultModel>  checkItemList;
    private String                            checkRecordId;

    /**
     * Null unless a setter call provides it, so callers need to check it before use.
     */
    private SmartCheckResultDialogModel dialog;


    public String getCheckStatusDesc() {
        return checkStatusDesc;
    }

    public void setCheckStatusDesc(String checkStatusDesc) {
        this.checkStatusDesc = checkStatusDesc;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public List<SmartCheckItemResultModel> getCheckItemList() {
        return checkItemList;
    }

    public void setCheckItemList(List<SmartCheckItemResultModel> checkItemList) {
        this.checkItemList = checkItemList;
    }

    public String getCheckRecordId() {
        return checkRecordId;
    }

    public void setCheckRecordId(String checkRecordId) {
        this.checkRecordId = checkRecordId;
    }

    public SmartCheckResultDialogModel getDialog() {
        return dialog;
    }

    public void setDialog(SmartCheckResultDialogModel dialog) {
        this.dialog = dialog;
    }
}
