/*
 * Binds one entry of the other-check list according to its type. Type 2 is a single check item,
 * type 3 is a package whose title gets its item count appended, and type 9 is a customised item.
 * The type decides which of two icons are visible. Child clicks on the detail and delete ids go to
 * whoever listens on this adapter.
 */
package com.dortemex.android.business.checkcar.online2.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.model.MutableCustomerDescriptionItem;

public class CheckCarOtherCheckAdapter extends BaseQuickAdapter<MutableCustomerDescriptionItem, BaseViewHolder> {

    public CheckCarOtherCheckAdapter() {
        super(R.layout.business_checkcar_item_other_check);
    }

    @Override
    protected void convert(BaseViewHolder helper, MutableCustomerDescriptionItem item) {
        ImageView iv_other_check_item_detail = helper.getView(R.id.iv_other_check_item_detail);
        // This view is looked up by the iv_edit_other_check_item id. It is the second icon whose
        // visibility the type branches toggle.
        ImageView iv_delete_other_check_item = helper.getView(R.id.iv_edit_other_check_item);
        // Types other than 2, 3 and 9 set neither the title nor icon visibility, so the row keeps
        // whatever the view last showed.
        if (item.type == 2) {
            //检查项
            helper.setText(R.id.tv_other_check_item_title, item.name);
            iv_other_check_item_detail.setVisibility(View.GONE);
            iv_delete_other_check_item.setVisibility(View.GONE);
        } else if (item.type == 3) {
            //检查包
            String stringBuilder = item.name + "(" + item.checkItemList.size() + ")";
            helper.setText(R.id.tv_other_check_item_title, stringBuilder);
            iv_other_check_item_detail.setVisibility(View.VISIBLE);
            iv_delete_other_check_item.setVisibility(View.GONE);
        } else if (item.type == 9) {
            //自定义检查项
            helper.setText(R.id.tv_other_check_item_title, item.name);
            iv_other_check_item_detail.setVisibility(View.GONE);
            iv_delete_other_check_item.setVisibility(View.VISIBLE);
        }
        helper.addOnClickListener(R.id.iv_other_check_item_detail);
        helper.addOnClickListener(R.id.iv_delete_other_check_item);
    }
}
