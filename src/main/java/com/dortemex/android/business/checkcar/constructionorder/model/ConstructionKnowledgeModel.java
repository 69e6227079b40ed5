/*
 * Bean pairing a pid string with its list of KnowledgeTagModel labels. Both fields are null until
 * set, and serializing one needs each label to be serializable as well.
 */
package com.dortemex.android.business.checkcar.constructionorder.model;

import com.dortemex.android.business.base.model.knowledge.KnowledgeTagModel;

import java.io.Serializable;
import java.util.List;

/**
 * Knowledge labels (with documents) of one pid.
 */
public class ConstructionKnowledgeModel implements Serializable {
    private String pid;
    private List<KnowledgeTagModel> labelNames;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public List<KnowledgeTagModel> getLabelNames() {
        return labelNames;
    }

    public void setLabelNames(List<KnowledgeTagModel> labelNames) {
        this.labelNames = labelNames;
    }

}
