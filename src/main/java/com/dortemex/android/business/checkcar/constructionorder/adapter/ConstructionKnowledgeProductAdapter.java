/*
 * Quick adapter bound to one row layout. The base class inflates the layout for each row and calls
 * convert with each product, and convert only fills the two text views.
 */
package com.dortemex.android.business.checkcar.constructionorder.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionProductModel;

/**
 * The products of one service on the construction item page: name and count.
 */
public class ConstructionKnowledgeProductAdapter extends BaseQuickAdapter<ConstructionProductModel, BaseViewHolder> {

    public ConstructionKnowledgeProductAdapter() {
        super(R.layout.item_construction_knowledge_product);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConstructionProductModel item) {
        helper.setText(R.id.tv_product_name, item.getProductName());
        // Puts an x before the count, so a productNum of 3 shows as x3. The int becomes text
        // through string concatenation.
        helper.setText(R.id.tv_product_num, "x" + item.getProductNum());
    }
}
