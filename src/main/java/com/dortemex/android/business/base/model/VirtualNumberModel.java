/*
 * Serializable holder for a number string, a virtual flag and a duration kept as a String, with
 * plain accessors.
 */
package com.dortemex.android.business.base.model;

import java.io.Serializable;

public class VirtualNumberModel implements Serializable {
    private String privateNumber;
    private boolean isVirtual;
    private String duration;

    public String getPrivateNumber() {
        return privateNumber;
    }

    public void setPrivateNumber(String privateNumber) {
        this.privateNumber = privateNumber;
    }

    /**
     * The accessor pair is getIsVirtual and setIsVirtual, not isVirtual and setVirtual, so code
     * looking the flag up by name must use the IsVirtual form.
     */
    public boolean getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(boolean isVirtual) {
        this.isVirtual = isVirtual;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
