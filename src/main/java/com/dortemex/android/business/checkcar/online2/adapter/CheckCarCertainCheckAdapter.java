/*
 * Binds each forced check item into a row of the certain-check list. Each row gets a fixed
 * check-mark icon whose colour depends on the app channel, plus the item's name and its
 * recommendation tip. This adapter registers no click handling.
 */
package com.dortemex.android.business.checkcar.online2.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckItemDetailModel;

public class CheckCarCertainCheckAdapter extends BaseQuickAdapter<OnlineCheckItemDetailModel.ForceCheckItemList, BaseViewHolder> {

    public CheckCarCertainCheckAdapter() {
        super(R.layout.business_checkcar_item_certain_check);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineCheckItemDetailModel.ForceCheckItemList item) {

        // Channel 0 gets the gray mark, and every other channel value gets the blue one. The icon
        // is therefore set on every bind, so a recycled row never keeps the previous row's mark.
        if (CheckCarInit.getInstance().getAppChannel() == 0) {
            helper.setImageDrawable(R.id.cb_certain_check_item, mContext.getResources().getDrawable(R.drawable.business_checkcar_click_yes_gray));
        } else {
            helper.setImageDrawable(R.id.cb_certain_check_item, mContext.getResources().getDrawable(R.drawable.business_checkcar_click_yes_blue200));
        }
        helper.setText(R.id.tv_certain_check_item_title, item.name);
        helper.setText(R.id.tv_certain_check_item_reason, item.recommendTip);

    }
}
