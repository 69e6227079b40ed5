/*
 * Callback contract the page gives its adapters, so that rows can ask it to do several things:
 * take or preview photos, dictate text into a field, delete an image after confirming, open
 * knowledge documents, and recheck whether projects are complete or the order can be submitted.
 */
package com.dortemex.android.business.checkcar.constructionorder.inter;

import android.widget.EditText;

import com.dortemex.android.business.base.model.knowledge.KnowledgeDocDetail;
import com.dortemex.android.business.checkcar.constructionorder.adapter.ConstructionItemImgAdapter;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionGroupModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionOrderImg;

import java.util.List;

/**
 * What the construction item page does for its adapters (implemented by
 * ConstructionOrderDetailActivity).
 */
public interface IConstructionOrderOperation {

    void takePhoto(ConstructionGroupModel groupModel, int index);

    void previewPic(List<ConstructionOrderImg> defaultIndex, int pic_url);

    void inputVoice(EditText editText, int index);

    void dialogConfirmDelete(List<ConstructionOrderImg> defaultIndex, int position, int root_position, ConstructionGroupModel img, ConstructionItemImgAdapter img_adapter);

    void goRNPage(List<KnowledgeDocDetail> docInfo);

    /**
     * Returns whether the project at index is complete; the flag asks it to focus the current view
     * as well.
     */
    boolean judgeProjectComplete(int index, boolean needFocusCurrentView);

    void judgeSubmitState();
}
