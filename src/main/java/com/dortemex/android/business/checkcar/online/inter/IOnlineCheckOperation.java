package com.dortemex.android.business.checkcar.online.inter;

import com.dortemex.android.business.base.model.knowledge.KnowledgeDocDetail;

import java.util.List;

/** What a check row asks of the routine check page: open the knowledge docs, and record that they were opened. */
public interface IOnlineCheckOperation {
    void goKnowledgePage(List<KnowledgeDocDetail> details);

    void buryingPoint(String docId, List<KnowledgeDocDetail> details);
}
