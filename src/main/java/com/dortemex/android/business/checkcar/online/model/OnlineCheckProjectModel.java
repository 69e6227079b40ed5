package com.dortemex.android.business.checkcar.online.model;

import java.io.Serializable;

public class OnlineCheckProjectModel implements Serializable {
    private String displayName;
    private int errorCount;
    private boolean hasDone;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public boolean isHasDone() {
        return hasDone;
    }

    public void setHasDone(boolean hasDone) {
        this.hasDone = hasDone;
    }
}
