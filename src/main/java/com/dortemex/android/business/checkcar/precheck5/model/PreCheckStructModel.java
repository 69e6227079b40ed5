/*
 * Serializable state of a single pre-check step, filled and read through plain accessors.
 */
package com.dortemex.android.business.checkcar.precheck5.model;

import java.io.Serializable;
import java.util.List;

/**
 * One step of the standard pre-check (display name, step id, done or not).
 */
public class PreCheckStructModel implements Serializable {

    private String stepId;
    private String displayName;
    /**
     * Primitive boolean, so a step the source leaves unset reads as not done.
     */
    private boolean hasDone;

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Uses get rather than is for a boolean; both count as a bean getter, so the property is still
     * named hasDone.
     */
    public boolean getHasDone() {
        return hasDone;
    }

    public void setHasDone(boolean hasDone) {
        this.hasDone = hasDone;
    }

}
