/*
 * Shows each appended check item's title, with an icon and text color that depend on whether its
 * id is non-zero: red #F95355 with the select icon, otherwise blue #1B88EE with the append icon.
 */
package com.dortemex.android.business.checkcar.constructionorder.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionCheckItemModel;

public class ConstructionOrderAppendAdapter extends BaseQuickAdapter<ConstructionCheckItemModel, BaseViewHolder> {

    public ConstructionOrderAppendAdapter() {
        super(R.layout.item_construction_append_project);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConstructionCheckItemModel item) {

        helper.setText(R.id.tv_append_project_name, item.getCheckTitle());
        // Both branches set the icon and the color, so a recycled row can't keep the other state.
        if (item.getId() != 0) {
            helper.setImageResource(R.id.iv_append_icon, R.drawable.icon_select_red);
            helper.setTextColor(R.id.tv_append_project_name, Color.parseColor("#F95355"));
        } else {
            helper.setImageResource(R.id.iv_append_icon, R.drawable.icon_append_blue);
            helper.setTextColor(R.id.tv_append_project_name, Color.parseColor("#1B88EE"));
        }
    }
}
