/*
 * Binds each receipt standard entry to a row showing its label and image, with a vertical
 * connector line between rows. Taps on the image are registered as child clicks for whatever
 * listener the owner sets on this adapter.
 */
package com.dortemex.android.business.checkcar.wash.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.wash.model.CarWashReceiptProjectImgModel;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.util.CheckNull;

/**
 * 施工标准
 */
public class CarWashReceiptStandardAdapter extends BaseQuickAdapter<CarWashReceiptProjectImgModel, BaseViewHolder> {


    public CarWashReceiptStandardAdapter() {
        super(R.layout.business_checkcar_car_wash_receipt_item_standard);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarWashReceiptProjectImgModel item) {
        helper.setText(R.id.tv_desc, item.getLabel());
        // The flag passed to setGone means visible, so the connector shows on every row except the
        // last. With four items, rows 0 to 2 show it and row 3 hides it.
        helper.setGone(R.id.view_vertical_line, helper.getAdapterPosition() != getItemCount() - 1);
        String imgUrl = item.getImgUrl();

        if (CheckNull.checkNotNull(imgUrl)) {
            ImageLoaderUtils.INSTANCE.displayImgWithPlaceHolder(helper.getView(R.id.iv_img), imgUrl, R.drawable.business_checkcar_car_wash_img_placeholder);
        } else {
            helper.setImageResource(R.id.iv_img, R.drawable.business_checkcar_car_wash_img_placeholder);
        }

        helper.addOnClickListener(R.id.iv_img);
    }

}
