package com.dortemex.android.business.checkcar.online2.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.online2.model.SelectItemModel;

import java.util.List;

/**
 * Rows are laid out by view type: 0 a first-level heading, 1 a checkable entry, 2 the custom-add
 * entry.
 */
public class RightAdapter extends BaseMultiItemQuickAdapter<SelectItemModel.ItemList, BaseViewHolder> {

    public RightAdapter(List<SelectItemModel.ItemList> data, int selectPosition) {
        super(data);

        addItemType(0, R.layout.recyclerview_item_right_big_sort);
        addItemType(2, R.layout.business_checkcar_item_select_dialog_custom_check);

        addItemType(1, R.layout.recyclerview_item_right_small_sort);

    }

    @Override
    protected void convert(BaseViewHolder helper, SelectItemModel.ItemList item) {
        switch (helper.getItemViewType()) {
            case 0:
                //第一级
                helper.setText(R.id.tv_big, item.name);
                break;
            case 1:
                ImageView imageView = helper.getView(R.id.cb_recommend_check_item);
                // The icon depends on enable, checked and the app channel: channel 0 uses the red
                // or gray ticks, every other channel the blue ones.
                if (item.enable) {
                    imageView.setEnabled(true);
                    if (item.checked) {
                        if (CheckCarInit.getInstance().getAppChannel() == 0) {
                            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.business_checkcar_click_yes_red));
                        } else {
                            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.business_checkcar_click_yes_blue));
                        }
                    } else {
                        imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.business_checkcar_click_no_grey));
                    }
                } else {
                    imageView.setEnabled(false);
                    if (item.checked) {
                        if (CheckCarInit.getInstance().getAppChannel() == 0) {
                            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.business_checkcar_click_yes_gray));
                        } else {
                            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.business_checkcar_click_yes_blue200));
                        }

                    } else {
                        imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.business_checkcar_click_no_grey));
                    }
                }

                // item.type is separate from the view type. Type 3 shows the size of checkItemList
                // after the name, e.g. "name(2)", so checkItemList must be non-null for it.
                if (item.type == 3) {
                    String name = item.name;
                    int i = item.checkItemList.size();
                    helper.setText(R.id.tv_small, name + "(" + i + ")");
                    helper.setVisible(R.id.iv_other_check_item_detail, true);
                } else {
                    helper.setText(R.id.tv_small, item.name);
                    helper.setVisible(R.id.iv_other_check_item_detail, false);
                }
                // Registered for every type-1 row, even when the detail icon is hidden.
                helper.addOnClickListener(R.id.iv_other_check_item_detail);
                break;
            case 2:
                if (CheckCarInit.getInstance().getAppChannel() == 0) {
                    helper.setImageResource(R.id.iv_select_dialog_custom_add, R.drawable.icon_add_custom_description_check_item_zq);
                } else {
                    helper.setImageResource(R.id.iv_select_dialog_custom_add, R.drawable.icon_add_custom_description_check_item);
                }
                helper.setText(R.id.tv_select_dialog_custom_add, item.name);
                // getPrimaryColor() must be a string Color.parseColor accepts, such as "#RRGGBB",
                // or it throws IllegalArgumentException.
                helper.setTextColor(R.id.tv_select_dialog_custom_add, Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
                break;
        }
    }
}
