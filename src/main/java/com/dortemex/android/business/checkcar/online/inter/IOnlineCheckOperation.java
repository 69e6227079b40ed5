/*
 * Lists what the check rows call back into the page. The rows pass the option list and an index,
 * so the page changes the models in place and then redraws.
 */
package com.dortemex.android.business.checkcar.online.inter;

import com.dortemex.android.business.base.model.knowledge.KnowledgeDocDetail;
import com.dortemex.android.business.checkcar.online.model.CheckSubItemModel;
import com.dortemex.android.business.checkcar.online.model.SubCheckItemModel;

import java.util.List;

/** What a check row asks of the routine check page. */
public interface IOnlineCheckOperation {
    /**
     * Both knowledge methods take KnowledgeDocDetail lists such as CheckSubItemModel.getDocs,
     * which is null until set.
     */
    void goKnowledgePage(List<KnowledgeDocDetail> details);

    void buryingPoint(String docId, List<KnowledgeDocDetail> details);

    /** Redraws the rows and the completion state after an option changed. */
    void refreshRView();

    /** Opens the value input of an input option. */
    void showInputDialog(List<CheckSubItemModel> list, int pos);

    /** Chooses option pos, clearing the others as its check type says. */
    void solveMutex(List<CheckSubItemModel> list, int pos);

    /** Starts the battery code scan for option pos. */
    void scanXDC(List<CheckSubItemModel> list, int pos);

    /** Takes or shows the photos of one row. */
    void takePhoto(SubCheckItemModel model);

    /** Shows every row of the group of the collapsed row at pos. */
    void expandCheckItem(SubCheckItemModel item, int pos);
}
