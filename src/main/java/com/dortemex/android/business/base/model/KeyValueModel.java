/*
 * Serializable, so rows can be put into an Intent or Bundle; both fields start null and are set
 * through the setters.
 */
package com.dortemex.android.business.base.model;

import java.io.Serializable;

/**
 * A titled value shown as one row of a notice (e.g. "车牌" : "沪A12345").
 */
public class KeyValueModel implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
