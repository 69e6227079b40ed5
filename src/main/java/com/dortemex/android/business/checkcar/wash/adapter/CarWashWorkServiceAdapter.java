/*
 * Lists wash service photo entries. Each row has a name, a take-photo or view-photos button
 * depending on its photo status, and a nested, non-scrolling list of picture types bound through
 * CarWashWorkServicePhotoInfoAdapter. Both buttons are child clicks for the outer listener.
 */
package com.dortemex.android.business.checkcar.wash.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.wash.model.CarWashWorkServiceInsurancePhotosModel;

public class CarWashWorkServiceAdapter extends BaseQuickAdapter<CarWashWorkServiceInsurancePhotosModel, BaseViewHolder> {


    public CarWashWorkServiceAdapter() {
        super(R.layout.business_checkcar_car_wash_work_item_service);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarWashWorkServiceInsurancePhotosModel item) {
        helper.setText(R.id.tv_name, item.getName());
        // The divider shows on every row except the first.
        helper.setGone(R.id.dv_line, helper.getAdapterPosition() != 0);

        boolean photoStatus = item.getPhotoStatus();

        // Exactly one button is visible: take-photo when the status is false, view-photos when it
        // is true.
        helper.setGone(R.id.bt_take_photo, !photoStatus);
        helper.setGone(R.id.tb_view_photos, photoStatus);

        // 设置嵌套列表信息
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A new inner adapter is created on each bind, so the list shows this item's picture
        // types.
        CarWashWorkServicePhotoInfoAdapter photoInfoAdapter = new CarWashWorkServicePhotoInfoAdapter();
        photoInfoAdapter.setNewData(item.getPictureTypes());
        recyclerView.setAdapter(photoInfoAdapter);


        helper.addOnClickListener(R.id.bt_take_photo);
        helper.addOnClickListener(R.id.tb_view_photos);

    }


}
