package com.dortemex.android.business.checkcar.online2.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.model.MutableCustomerDescriptionItem;

/**
 * The check items (type 2), check packages (type 3, with their item count and a detail icon) and
 * custom check items (type 9, with an edit icon) linked to one customer description; every entry
 * can be deleted.
 */
public class CheckCarCustomDescriptionItemAdapter extends BaseQuickAdapter<MutableCustomerDescriptionItem, BaseViewHolder> {

    public CheckCarCustomDescriptionItemAdapter() {
        super(R.layout.business_checkcar_item_custom_description_check_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MutableCustomerDescriptionItem item) {
        int type = item.type == null ? 0 : item.type;
        String title = type == 3 && item.checkItemList != null ? item.name + "(" + item.checkItemList.size() + ")" : item.name;
        helper.setText(R.id.tv_custom_description_check_item, title);
        helper.getView(R.id.iv_inquiry_custom_description_check_item).setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        helper.getView(R.id.iv_edit_custom_description_check_item).setVisibility(type == 9 ? View.VISIBLE : View.GONE);
        helper.addOnClickListener(R.id.iv_inquiry_custom_description_check_item);
        helper.addOnClickListener(R.id.iv_edit_custom_description_check_item);
        helper.addOnClickListener(R.id.iv_delete_custom_description_check_item);
    }
}
