/*
 * Groups a pid string with a list of KnowledgeTagModel labels and a needFeedBack flag, and is
 * Serializable. Its accessors store and return the values unchanged.
 */
package com.dortemex.android.business.base.model.knowledge;

import java.io.Serializable;
import java.util.List;

public class KnowledgePidLabels implements Serializable {

    private String pid;
    private List<KnowledgeTagModel> labelNames;
    private boolean needFeedBack;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Returns null when no list was set; unlike KnowledgeTagModel.getDocs it creates no empty
     * list.
     */
    public List<KnowledgeTagModel> getLabelNames() {
        return labelNames;
    }

    public void setLabelNames(List<KnowledgeTagModel> labelNames) {
        this.labelNames = labelNames;
    }

    public boolean isNeedFeedBack() {
        return needFeedBack;
    }

    public void setNeedFeedBack(boolean needFeedBack) {
        this.needFeedBack = needFeedBack;
    }

}
