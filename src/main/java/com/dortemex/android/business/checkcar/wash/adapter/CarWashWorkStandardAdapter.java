/*
 * Binds numbered work standard steps, each with a name, a description, its first image or a
 * placeholder, and a connector line between steps. Image taps are child clicks.
 */
package com.dortemex.android.business.checkcar.wash.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.wash.model.CarWashWorkItemModel;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.util.CheckNull;

import java.util.List;

/**
 * 施工标准
 */
public class CarWashWorkStandardAdapter extends BaseQuickAdapter<CarWashWorkItemModel, BaseViewHolder> {


    public CarWashWorkStandardAdapter() {
        super(R.layout.business_checkcar_car_wash_work_item_standard);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarWashWorkItemModel item) {
        // The int addition runs before string concatenation, so position 2 with name "A" yields
        // "3.A".
        helper.setText(R.id.tv_name, helper.getAdapterPosition() + 1 + "." + item.getName());
        helper.setText(R.id.tv_desc, item.getDesc());
        // The connector is hidden only on the last row, as in the receipt standard list.
        helper.setGone(R.id.view_vertical_line, helper.getAdapterPosition() != getItemCount() - 1);

        List<String> images = item.getImages();

        if (CheckNull.checkNotNull(images)) {
            ImageLoaderUtils.INSTANCE.displayImgWithPlaceHolder(helper.getView(R.id.iv_img), images.get(0), R.drawable.business_checkcar_car_wash_img_placeholder);
        } else {
            helper.setImageResource(R.id.iv_img, R.drawable.business_checkcar_car_wash_img_placeholder);
        }

        helper.addOnClickListener(R.id.iv_img);
    }

}
