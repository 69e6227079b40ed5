/*
 * Limits a numeric input of the battery check: lower and upper bounds and a maximum length, all
 * kept as strings, so users must parse them before comparing.
 */
package com.dortemex.android.business.checkcar.online2.model.battery;

import java.io.Serializable;
import java.util.List;

public class InputNumConfig implements Serializable {
    private String min;
    private String max;
    private String maxLength;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }
}
