package com.dortemex.android.business.checkcar.online2.model.battery;

import java.io.Serializable;
import java.util.List;

public class InputNumConfig implements Serializable {
    private String min;
    private String max;
    private int maxLength;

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

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
