/*
 * Carries the summary of one check project as it appears in a sheet's project list. It holds
 * counts of items, errors, unfinished items, saved drafts and appended entries, plus an id, a
 * name, done and custom flags and tech-support entries. Setters store values unchecked, so nothing
 * here ties checkCount to undoCount or errorCount.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

/**
 * OnlineCheckRoutineCheckListModel.judgeCheckProjectHasError reads getErrorCount of each instance
 * and treats any nonzero value as an error.
 */
public class OnlineCheckRoutineCheckProjectModel implements Serializable {
    /**
     * 补单条目数
     */
    private int appendCount;
    /**
     * 检测项总数
     */
    private int checkCount;
    /**
     * 检测项名称
     */
    private String displayName;
    /**
     * 异常检测项数
     */
    private int errorCount;
    /**
     * 是否已完成
     */
    private boolean hasDone;
    /**
     * 暂存记录数量
     */
    private int saveCount;
    /**
     * 未完成检测项数
     */
    private int undoCount;
    /**
     * 检测项ID
     */
    private long structId;

    /**
     * 是否自定义
     */
    private boolean userDefine;

    /**
     * 技术支持列表
     */
    private List<TechSupportModel> techSupportList;



    public int getAppendCount() {
        return appendCount;
    }

    public void setAppendCount(int appendCount) {
        this.appendCount = appendCount;
    }

    public int getCheckCount() {
        return checkCount;
    }

    public void setCheckCount(int checkCount) {
        this.checkCount = checkCount;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Zero is the only value that the sheet-level error check treats as clean; the primitive int
     * reads as 0 when it was never set.
     */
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

    public int getSaveCount() {
        return saveCount;
    }

    public void setSaveCount(int saveCount) {
        this.saveCount = saveCount;
    }

    public int getUndoCount() {
        return undoCount;
    }

    public void setUndoCount(int undoCount) {
        this.undoCount = undoCount;
    }

    /**
     * Kept as a long, while OnlineCheckSaveRequestModel.checkStructId is a String, so passing it
     * there requires converting it to text.
     */
    public long getStructId() {
        return structId;
    }

    public void setStructId(long structId) {
        this.structId = structId;
    }

    public boolean isUserDefine() {
        return userDefine;
    }

    public void setUserDefine(boolean userDefine) {
        this.userDefine = userDefine;
    }

    public List<TechSupportModel> getTechSupportList() {
        return techSupportList;
    }

    public void setTechSupportList(List<TechSupportModel> techSupportList) {
        this.techSupportList = techSupportList;
    }
}
