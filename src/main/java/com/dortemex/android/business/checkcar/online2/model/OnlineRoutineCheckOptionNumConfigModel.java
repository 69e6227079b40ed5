/*
 * Holds a routine check option's numeric input settings: a name, a unit and lower and upper
 * bounds, stored exactly as set with no checks.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

public class OnlineRoutineCheckOptionNumConfigModel implements Serializable {
    private String name;
    private String unit;
    /**
     * The bounds stay strings as received, so callers must parse them and handle null or
     * non-numeric text.
     */
    private String min;
    private String max;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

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
}
