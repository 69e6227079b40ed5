/*
 * Serializable result of asking whether a customer's check is done: a message string and two
 * independent flags, each read and written directly.
 */
package com.dortemex.android.business.checkcar.threecheck.model;

import java.io.Serializable;

public class CustomerHaveCheckModel implements Serializable {

    private String message;
    /**
     * Both flags are false until set, so an unset flag cannot be told apart from an explicit
     * false.
     */
    private boolean haveCheck; //是否已检查
    private boolean haveConfirm;//用户是否已确认

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public boolean isHaveCheck() {
        return haveCheck;
    }

    public void setHaveCheck(boolean haveCheck) {
        this.haveCheck = haveCheck;
    }

    public boolean isHaveConfirm() {
        return haveConfirm;
    }

    public void setHaveConfirm(boolean haveConfirm) {
        this.haveConfirm = haveConfirm;
    }
}
