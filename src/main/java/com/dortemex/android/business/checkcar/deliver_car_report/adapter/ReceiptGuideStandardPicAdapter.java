/*
 * Binds each sample picture of a standard item. It shows the optional label tag and loads the
 * image with the banner loader. In multi-picture mode it adds 4dp gutter padding by column.
 * Tapping the image opens ReceiptGuideViewPhotoActivity with a one-element list containing just
 * that picture.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.adapter;

import android.content.Intent;
import android.util.TypedValue;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.deliver_car_report.ReceiptGuideViewPhotoActivity;
import com.dortemex.android.business.checkcar.deliver_car_report.model.ReceiptGuideStandardImgItemModel;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.uikit.tag.THTagView;
import com.dortemex.android.lib.util.CheckNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReceiptGuideStandardPicAdapter extends BaseQuickAdapter<ReceiptGuideStandardImgItemModel, BaseViewHolder> {


    private boolean mIsMultiplePic = false;

    public ReceiptGuideStandardPicAdapter() {
        super(R.layout.business_check_car_item_receipt_guide_standard_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReceiptGuideStandardImgItemModel item) {

        ConstraintLayout clPicItem = helper.getView(R.id.cl_bccirgsp_standard_item_pic);
        // setGone(id, true) shows the tag. A label that fails CheckNull.checkNotNull hides it.
        if (CheckNull.checkNotNull(item.getLabel())) {
            helper.setGone(R.id.tv_bccirgsp_standard_picture_label, true);
            THTagView tvPicLabel = helper.getView(R.id.tv_bccirgsp_standard_picture_label);
            tvPicLabel.setTagText(item.getLabel());
        } else {
            helper.setGone(R.id.tv_bccirgsp_standard_picture_label, false);
        }

        if (mIsMultiplePic) {
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                    mContext.getResources().getDisplayMetrics());
            // Odd positions are in the right column and pad 4dp on the left; even positions pad on
            // the right.
            if (helper.getAdapterPosition() % 2 != 0) {
                clPicItem.setPadding(px, 0, 0, 0);
            } else {
                clPicItem.setPadding(0, 0, px, 0);
            }
        }

        ImageLoaderUtils.INSTANCE.displayBanner(helper.getView(R.id.iv_bccirgsp_standard_picture), item.getImgUrl());

        // The listener is set again on every bind and captures the current item, so a recycled
        // view opens the picture it now shows.
        helper.getView(R.id.iv_bccirgsp_standard_picture).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ReceiptGuideViewPhotoActivity.class);
            // The viewer therefore shows "1/1". ArrayList is Serializable, but each model must be
            // too for the extra to be written.
            List<ReceiptGuideStandardImgItemModel> lists = new ArrayList<>();
            lists.add(item);
            intent.putExtra("imgList", (Serializable) lists);
            mContext.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setIsMultiplePic(boolean multiplePic) {
        mIsMultiplePic = multiplePic;
    }

}
