/*
 * Serializable bean of two strings that start null, so a list of reasons can travel in an Intent
 * or Bundle.
 */
package com.dortemex.android.business.base.model.adaptation;

import java.io.Serializable;

/**
 * Why an order channel can't create an order now: a reason code and the text shown for it.
 */
public class CreateOrderDisableReasonsModel implements Serializable {

    /**
     * Callers can compare code to pick behaviour, while displayName is only for showing.
     */
    private String code;
    private String displayName;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
