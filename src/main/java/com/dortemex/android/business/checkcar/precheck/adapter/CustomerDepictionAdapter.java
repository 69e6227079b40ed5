/*
 * Binds each customer-description entry to one list row, showing its narration text and switching
 * the row between a checked look and a default selector according to whether the entry is marked
 * used.
 */
package com.dortemex.android.business.checkcar.precheck.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckCustomerDepictionCommon;

import java.util.List;

public class CustomerDepictionAdapter extends BaseQuickAdapter<PreCheckCustomerDepictionCommon, BaseViewHolder> {

    public CustomerDepictionAdapter(List<PreCheckCustomerDepictionCommon> data) {
        super(R.layout.item_precheck_v2_customerdepiction, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PreCheckCustomerDepictionCommon item) {
        helper.setText(R.id.tv_item, item.getNarration());
        // Both branches set the color and the background, so a recycled row never keeps the
        // previous item's checked styling.
        if (item.isUsed()) {
            helper.setTextColor(R.id.tv_item, helper.getConvertView().getResources().getColor(R.color.text_laber_checked));
            helper.setBackgroundRes(R.id.tv_item,R.drawable.shape_precheck_v2_customer_depiction_checked);
        } else {
            helper.setTextColor(R.id.tv_item, helper.getConvertView().getResources().getColor(R.color.th_color_696969));
            helper.setBackgroundRes(R.id.tv_item,R.drawable.selector_precheck_v2_customer_depiction);
        }
    }
}
