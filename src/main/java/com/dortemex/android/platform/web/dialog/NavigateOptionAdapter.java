/*
 * Binds each NavigateOptionModel to one row, showing its name in its own color, and styles the row
 * by its position.
 */
package com.dortemex.android.platform.web.dialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.platform.web.R;

/**
 * 地图导航地图类型选项
 * Navigation Option Adapter
 */
public class NavigateOptionAdapter extends BaseQuickAdapter<NavigateOptionModel, BaseViewHolder> {

    public NavigateOptionAdapter() {
        super(R.layout.platform_web_item_navigate_option);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, NavigateOptionModel model) {
        baseViewHolder.setText(R.id.tv_content, model.getButtonName());
        baseViewHolder.setTextColor(R.id.tv_content, model.getButtonColor());
        // Styling depends on position, not on the option. Whichever row comes first gets the
        // rounded-top background and the opposite btn_line visibility flag from later rows. That
        // is the first map row in the full list, or cancel when it stands alone. Later rows get a
        // plain white background.
        if (baseViewHolder.getAdapterPosition() == 0) {
            baseViewHolder.setBackgroundRes(R.id.fl_root_layout, R.drawable.platform_web_white_bg_with_top_2corner_8dp);
            baseViewHolder.setGone(R.id.btn_line, false);
        } else {
            baseViewHolder.setBackgroundRes(R.id.fl_root_layout, R.color.white);
            baseViewHolder.setGone(R.id.btn_line, true);
        }
    }
}
