/*
 * Binds each OnlineCheckAddItem to an item_online_check_added row with a title from the package
 * name, a description from the label message, and a checkbox icon. The isChoose flag picks the
 * text colors and which checkbox image is shown.
 */
package com.dortemex.android.business.checkcar.online.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.base.model.checkcar.OnlineCheckAddItem;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.lib.util.android.ContextHolder;

public class OnlineCheckAddedAdapter extends BaseQuickAdapter<OnlineCheckAddItem, BaseViewHolder> {
    public OnlineCheckAddedAdapter() {
        super(R.layout.item_online_check_added);
    }

    @Override
    protected void convert(BaseViewHolder holder, OnlineCheckAddItem item) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(item.getPackageName());
        TextView tvLabel = holder.getView(R.id.tv_des);
        tvLabel.setText(item.getLabelMsg());

        ImageView ivCheck = holder.getView(R.id.iv_choose);
        // Both branches set both colors and the icon, so a recycled row never keeps the previous
        // item's state. When chosen, title and description share one color; when unchosen, they
        // get two different colors.
        if (item.isChoose()) {
            tvTitle.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.th_lanhu_head_colors));
            tvLabel.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.th_lanhu_head_colors));
            ivCheck.setImageResource(R.drawable.business_base_icon_checkbox_checked);
        } else {
            tvTitle.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.text_label_color));
            tvLabel.setTextColor(ContextCompat.getColor(ContextHolder.getContext(), R.color.text_non_editable_color));
            ivCheck.setImageResource(R.drawable.business_base_icon_checkbox_uncheck);
        }
    }
}
