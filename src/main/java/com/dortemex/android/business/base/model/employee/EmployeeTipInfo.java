/*
 * Pairs a TipValue string with an ErrorMsg string, both null until set; Employee holds one as its
 * TipIfno field.
 */
package com.dortemex.android.business.base.model.employee;

import java.io.Serializable;

public class EmployeeTipInfo implements Serializable {
    private String TipValue;
    private String ErrorMsg;

    public String getTipValue() {
        return TipValue;
    }

    public void setTipValue(String tipValue) {
        TipValue = tipValue;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

}
