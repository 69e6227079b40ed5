/*
 * Binds one core point per grid cell: a numbered badge for the first six positions, the
 * description, and the first image or a placeholder. Image taps are exposed as child clicks, which
 * CarWashWorkCorePointAdapter turns into a preview of the whole list.
 */
package com.dortemex.android.business.checkcar.wash.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.wash.model.CarWashWorkItemModel;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.util.CheckNull;

import java.util.List;

public class CarWashWorkCorePointInfoAdapter extends BaseQuickAdapter<CarWashWorkItemModel, BaseViewHolder> {


    public CarWashWorkCorePointInfoAdapter() {
        super(R.layout.business_checkcar_car_wash_work_item_core_point_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarWashWorkItemModel item) {
        // Positions 0 to 5 get badges one to six, and from position 6 onward the badge view is
        // hidden. For example, an eighth point (position 7) shows no number.
        switch (helper.getAdapterPosition()) {
            case 0:
                helper.setGone(R.id.iv_position, true);
                helper.setImageResource(R.id.iv_position, R.drawable.business_checkcar_wash_work_point_one);
                break;
            case 1:
                helper.setGone(R.id.iv_position, true);
                helper.setImageResource(R.id.iv_position, R.drawable.business_checkcar_wash_work_point_two);
                break;
            case 2:
                helper.setGone(R.id.iv_position, true);
                helper.setImageResource(R.id.iv_position, R.drawable.business_checkcar_wash_work_point_three);
                break;
            case 3:
                helper.setGone(R.id.iv_position, true);
                helper.setImageResource(R.id.iv_position, R.drawable.business_checkcar_wash_work_point_four);
                break;
            case 4:
                helper.setGone(R.id.iv_position, true);
                helper.setImageResource(R.id.iv_position, R.drawable.business_checkcar_wash_work_point_five);
                break;
            case 5:
                helper.setGone(R.id.iv_position, true);
                helper.setImageResource(R.id.iv_position, R.drawable.business_checkcar_wash_work_point_six);
                break;
            default:
                helper.setGone(R.id.iv_position, false);
                break;
        }

        helper.setText(R.id.tv_name, item.getDesc());

        // Only the first image is shown here; the outer adapter passes the whole item list to the
        // preview.
        List<String> imgList = item.getImages();

        if (CheckNull.checkNotNull(imgList)) {
            ImageLoaderUtils.INSTANCE.displayImgWithPlaceHolder(helper.getView(R.id.iv_img), imgList.get(0), R.drawable.business_checkcar_car_wash_img_placeholder);
        } else {
            // The placeholder is set explicitly so that a recycled cell does not keep a previous
            // item's image.
            helper.setImageResource(R.id.iv_img, R.drawable.business_checkcar_car_wash_img_placeholder);
        }
        // Registered on every bind so that the outer adapter's item-child listener receives taps
        // on the image.
        helper.addOnClickListener(R.id.iv_img);
    }
}
