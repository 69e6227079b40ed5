/*
 * Binds each recommended check item as a row with a check-mark image that reflects its checked
 * flag, plus its name and recommendation tip. The colour of the checked mark depends on the app
 * channel. Click handling lives outside this adapter.
 */
package com.dortemex.android.business.checkcar.online2.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckItemDetailModel;

public class CheckCarRecommendCheckAdapter extends BaseQuickAdapter<OnlineCheckItemDetailModel.RecommendCheckItemList, BaseViewHolder> {

    public CheckCarRecommendCheckAdapter() {
        super(R.layout.business_checkcar_item_recommend_check);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineCheckItemDetailModel.RecommendCheckItemList item) {
        ImageView cbRecommendCheckItem = helper.getView(R.id.cb_recommend_check_item);
        // Checked rows get red on channel 0 and blue on any other channel. Unchecked rows get the
        // grey empty mark on every channel, so every bind sets the image.
        if (item.checked) {
            if (CheckCarInit.getInstance().getAppChannel() == 0) {
                cbRecommendCheckItem.setImageDrawable(mContext.getResources().getDrawable(R.drawable.business_checkcar_click_yes_red));
            } else {
                cbRecommendCheckItem.setImageDrawable(mContext.getResources().getDrawable(R.drawable.business_checkcar_click_yes_blue));
            }

        } else {
            cbRecommendCheckItem.setImageDrawable(mContext.getResources().getDrawable(R.drawable.business_checkcar_click_no_grey));
        }
        helper.setText(R.id.tv_recommend_check_item_title, item.name);
        helper.setText(R.id.tv_recommend_check_item_reason, item.recommendTip);

    }

}
