package com.dortemex.android.business.checkcar.online.model;

import java.io.Serializable;

public class OnlineCheckProjectModel implements Serializable {
    private String displayName;
    private int errorCount;
    private boolean hasDone;
    /** 上检项目 id，打开项目检查页时带上 */
    private int pkId;
    /** 项目标识，手动新建的项目另走一套检查接口 */
    private String flagCode;

    public int getPkId() {
        return pkId;
    }

    public String getFlagCode() {
        return flagCode;
    }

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

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public void setFlagCode(String flagCode) {
        this.flagCode = flagCode;
    }
}
