/*
 * Binds each check-item row with its display name and a number badge. A checked item shows a
 * selected background and an empty badge, while an unchecked one shows its 1-based position on an
 * outlined circle.
 */
package com.dortemex.android.business.checkcar.constructionorder.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionCheckItemModel;

public class ConstructionOrderProjectAdapter extends BaseQuickAdapter<ConstructionCheckItemModel, BaseViewHolder> {
    public ConstructionOrderProjectAdapter() {
        super(R.layout.item_construction_order_project);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ConstructionCheckItemModel item) {
        helper.setText(R.id.tv_project_name, item.getDisplayName());
        if (item.isChecked()) {
            helper.setBackgroundRes(R.id.tv_project_num, R.drawable.oc_blue_select);
            helper.setText(R.id.tv_project_num, "");
        } else {
            helper.setText(R.id.tv_project_num, String.valueOf(helper.getAdapterPosition() + 1));
            helper.setBackgroundRes(R.id.tv_project_num, R.drawable.shape_num_circle_stroke_bg);
            // The text color is set only in this branch; a recycled row that becomes checked keeps
            // it, but its badge text is empty.
            helper.setTextColor(R.id.tv_project_num, Color.parseColor("#a3aab4"));
        }
    }
}
