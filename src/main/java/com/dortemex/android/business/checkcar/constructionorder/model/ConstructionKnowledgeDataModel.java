/*
 * Wrapper bean whose only field is the list of per-pid knowledge entries, each a
 * ConstructionKnowledgeModel; detailInfo is null until set.
 */
package com.dortemex.android.business.checkcar.constructionorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * The knowledge documents found for the order's pids.
 */
public class ConstructionKnowledgeDataModel implements Serializable {
    private List<ConstructionKnowledgeModel> detailInfo;

    public List<ConstructionKnowledgeModel> getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(List<ConstructionKnowledgeModel> detailInfo) {
        this.detailInfo = detailInfo;
    }

}
