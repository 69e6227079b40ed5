/*
 * Quick adapter for option rows: convert writes the option's name and copies its checked flag onto
 * the view's selected state.
 */
package com.dortemex.android.business.checkcar.constructionorder.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionCheckOptionModel;

/**
 * The options of one construction step; the checked one is shown selected.
 */
public class ConstructionOptionAdapter extends BaseQuickAdapter<ConstructionCheckOptionModel, BaseViewHolder> {

    public ConstructionOptionAdapter() {
        super(R.layout.item_construction_option);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConstructionCheckOptionModel item) {
        helper.setText(R.id.tv_option_name, item.getDisplayName());
        // Set on every bind, whether true or false, because a recycled row would otherwise keep
        // the previous item's selected state.
        helper.getView(R.id.tv_option_name).setSelected(item.isChecked());
    }
}
