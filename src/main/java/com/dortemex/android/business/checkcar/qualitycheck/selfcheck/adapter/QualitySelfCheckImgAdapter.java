/*
 * Shows the photos of one self-check item as a grid, with an add tile after them while there is
 * room for more. setData turns a list of URLs into entries. convert binds each entry either as an
 * add tile or as a photo with preview and delete. Add and delete taps go to the OperateImg given
 * to the constructor, and preview opens a full-screen viewer over all photo entries.
 */
package com.dortemex.android.business.checkcar.qualitycheck.selfcheck.adapter;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.selfcheck.model.QualitySelfCheckImage;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.platform.tool.PreviewPicActivity;
import com.dortemex.android.platform.tool.model.ViewPicCommonModel;

import java.util.ArrayList;
import java.util.List;

public class QualitySelfCheckImgAdapter extends BaseQuickAdapter<QualitySelfCheckImage, BaseViewHolder> {

    /**
     * May be null; every callback checks it, so without one the add and delete taps are only
     * tracked.
     */
    private final OperateImg mOperateImg;

    public QualitySelfCheckImgAdapter(OperateImg operateImg) {
        super(R.layout.business_check_car_item_self_check_img);
        this.mOperateImg = operateImg;
    }

    @Override
    protected void convert(BaseViewHolder holder, QualitySelfCheckImage qualitySelfCheckImage) {
        if (qualitySelfCheckImage.isAddImage()) {
            //照片展示
            holder.setGone(R.id.layout_show_image, false);
            //添加实物图片
            holder.setGone(R.id.layout_take_photo, true);
            //添加图片
            holder.getView(R.id.layout_take_photo).setOnClickListener(v -> {
                if (mOperateImg != null) {
                    // The position is read at tap time, not at bind time, so it stays correct
                    // after rows shift.
                    mOperateImg.addImg(holder.getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            //显示图片
            holder.setGone(R.id.layout_show_image, true);
            //添加实物图片
            holder.setGone(R.id.layout_take_photo, false);
            ImageLoaderUtils.INSTANCE.displayBanner(holder.getView(R.id.iv_img), qualitySelfCheckImage.getImageUrl());
            //预览图片
            holder.getView(R.id.layout_show_image).setOnClickListener(v -> {
                preView(holder.getAdapterPosition());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            //删除图片
            holder.getView(R.id.tv_delete).setOnClickListener(v -> {
                if (mOperateImg != null) {
                    // Only asks the owner to delete; this adapter's own list is left unchanged, so
                    // the tile stays until new data is set.
                    mOperateImg.deleteImg(holder.getAdapterPosition(), qualitySelfCheckImage.getImageUrl());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    private void preView(int defaultIndex) {
        ArrayList<ViewPicCommonModel> pics = new ArrayList<>();
        // Add tiles are skipped. Because setData puts the add tile after all photos, a photo's
        // adapter position equals its index in pics: for URLs a, b and c plus the add tile,
        // tapping b at position 1 opens [a, b, c] at index 1.
        for (QualitySelfCheckImage selfCheckImage : mData) {
            if (!selfCheckImage.isAddImage()) {
                pics.add(new ViewPicCommonModel(selfCheckImage.getImageUrl()));
            }
        }
        Intent intent = new Intent(mContext, PreviewPicActivity.class);
        intent.putExtra("defaultIndex", defaultIndex);
        intent.putExtra("pics", pics);
        mContext.startActivity(intent);
    }

    public void setData(List<String> resourceUrls) {
        List<QualitySelfCheckImage> list = new ArrayList<>();
        if (CheckNull.checkNotNull(resourceUrls)) {
            for (String url : resourceUrls) {
                QualitySelfCheckImage image = new QualitySelfCheckImage();
                image.setImageUrl(url);
                list.add(image);
            }
            // Three URLs give four entries, the last an add tile, while four or more URLs give
            // photo entries only, so the add tile disappears at four photos.
            if (resourceUrls.size() < 4) {
                QualitySelfCheckImage image = new QualitySelfCheckImage();
                image.setAddImage(true);
                list.add(image);
            }
        } else {
            QualitySelfCheckImage image = new QualitySelfCheckImage();
            image.setAddImage(true);
            list.add(image);
        }
        setNewData(list);
    }

    /**
     * Positions passed here are positions in this image grid, not in any outer list.
     */
    interface OperateImg {

        void addImg(int position);

        void deleteImg(int position, String imgUrl);
    }
}
