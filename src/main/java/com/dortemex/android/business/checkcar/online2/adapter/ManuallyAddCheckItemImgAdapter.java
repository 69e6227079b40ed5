/*
 * Shows one square cell per construction-order image, either as a loaded photo or as a take-photo
 * placeholder. Every cell is sized to the width passed in and surrounded by margins converted from
 * dp. convert loads the local URL first, falls back to the network URL, and otherwise shows the
 * placeholder. When the adapter is editable, photo cells expose a delete button whose clicks go
 * through the adapter's child click listener.
 */
package com.dortemex.android.business.checkcar.online2.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionOrderImg;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.util.DensityUtils;

public class ManuallyAddCheckItemImgAdapter extends BaseQuickAdapter<ConstructionOrderImg, BaseViewHolder> {
    Typeface fromAsset;
    /**
     * 图片的宽
     */
    private int imgWith;
    /**
     * Top/bottom and left/right margins in pixels, converted from dp once in the constructor.
     */
    int marginTB;
    int marginLR;
    /**
     * 是否可编辑
     */
    private boolean isEditAble;

    public ManuallyAddCheckItemImgAdapter(int imgWith, boolean isEditAble) {
        super(R.layout.business_checkcar_item_manually_add_check_item_img);
        this.imgWith = imgWith;
        this.isEditAble = isEditAble;
        marginTB = DensityUtils.dip2px(8);
        marginLR = DensityUtils.dip2px(4);
    }

    /**
     * Same as the two-argument constructor, but the top/bottom margin is given in dp instead of
     * the default 8; left/right stays at 4 dp.
     */
    public ManuallyAddCheckItemImgAdapter(int imgWith, boolean isEditAble, int margin) {
        super(R.layout.business_checkcar_item_manually_add_check_item_img);
        this.imgWith = imgWith;
        this.isEditAble = isEditAble;
        marginTB = DensityUtils.dip2px(margin);
        marginLR = DensityUtils.dip2px(4);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConstructionOrderImg item) {
        ImageView iv_take_photo = helper.getView(R.id.iv_take_photo);
        ImageView iv_img = helper.getView(R.id.iv_img);

        // Both image views are forced to imgWith by imgWith pixels, so a width of 200 gives a
        // 200x200 cell with the margins outside it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgWith, imgWith);
        layoutParams.setMargins(marginLR, marginTB, marginLR, marginTB);
        iv_take_photo.setLayoutParams(layoutParams);
        iv_img.setLayoutParams(layoutParams);

        // A non-empty local URL wins over the network URL, so an item that has both shows the
        // local file.
        if (!TextUtils.isEmpty(item.getUrl())) {
            iv_take_photo.setVisibility(View.GONE);

            iv_img.setVisibility(View.VISIBLE);
            ImageLoaderUtils.INSTANCE.displayBanner(iv_img, item.getUrl());
            if (isEditAble) {
                helper.setGone(R.id.iv_del_photo, true);
                helper.addOnClickListener(R.id.iv_del_photo);
            } else {
                helper.setGone(R.id.iv_del_photo, false);
            }
        } else if (item.isNetUrl()) {
            iv_take_photo.setVisibility(View.GONE);

            iv_img.setVisibility(View.VISIBLE);
            ImageLoaderUtils.INSTANCE.displayBanner(iv_img, item.getNetUrl());
            if (isEditAble) {
                helper.setGone(R.id.iv_del_photo, true);
                helper.addOnClickListener(R.id.iv_del_photo);
            } else {
                helper.setGone(R.id.iv_del_photo, false);
            }
        } else {
            // With neither URL the cell becomes the capture slot, and its delete button is hidden
            // whatever the edit mode.
            iv_take_photo.setVisibility(View.VISIBLE);
            iv_img.setVisibility(View.GONE);

            helper.setGone(R.id.iv_del_photo, false);
        }
    }
}
