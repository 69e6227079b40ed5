/*
 * Holds one entry of the list of unfinished check items: its position, the project id and the text
 * shown for it. The setters store values exactly as given, with no validation or defaults.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

/**
 * 未完成浮窗的一行：id 是该检查项在全部检查项中的下标，点击时据此滚动过去
 */
public class OnlineRoutineCheckUnCompleteModel implements Serializable {
    private int id;
    private String projectId;
    private String displayName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
