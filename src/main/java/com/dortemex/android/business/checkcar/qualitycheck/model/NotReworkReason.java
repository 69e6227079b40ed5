/*
 * Serializable code and label of one no-rework reason.
 */
package com.dortemex.android.business.checkcar.qualitycheck.model;

import java.io.Serializable;

/**
 * A reason for not reworking a failed quality item (code 99 is the free-text "other").
 */
public class NotReworkReason implements Serializable {

    /**
     * Boxed Integer, so test it for null before comparing it with 99, as unboxing a null throws.
     */
    private Integer code;
    private String name;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
