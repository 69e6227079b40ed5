/*
 * Shows each picture type name with a tag reading 已拍照 in green when its photo status is true, and
 * 未拍照 in gray otherwise. The rows have no click handling.
 */
package com.dortemex.android.business.checkcar.wash.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.wash.model.CarWashWorkServicePhotoInfoModel;
import com.dortemex.android.lib.uikit.tag.THNewTagView;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagColorType;

public class CarWashWorkServicePhotoInfoAdapter extends BaseQuickAdapter<CarWashWorkServicePhotoInfoModel, BaseViewHolder> {

    public CarWashWorkServicePhotoInfoAdapter() {
        super(R.layout.business_checkcar_car_wash_work_item_service_photo_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarWashWorkServicePhotoInfoModel item) {
        helper.setText(R.id.tv_name, item.getName());
        THNewTagView tagView = helper.getView(R.id.tv_tag_photo);

        boolean status = item.getPhotosStatus();

        // Both branches set both the text and the color, so a recycled row never keeps the other
        // state's tag.
        if (status) {
            tagView.setTagText("已拍照");
            tagView.setTagColorType(THTagColorType.GREEN);
        } else {
            tagView.setTagText("未拍照");
            tagView.setTagColorType(THTagColorType.GRAY);
        }
    }


}
