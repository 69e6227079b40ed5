/*
 * Binds each ConstructionOrderImg to a square cell that shows an image, or a take-photo
 * placeholder when it has no image. The icon font for the placeholder label is loaded once and
 * cached in fromAsset. A local url takes precedence over a network url, and the delete icon shows
 * only for images in an editable adapter. A video badge appears when the entry's type is VIDEO.
 */
package com.dortemex.android.business.checkcar.constructionorder.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionOrderImg;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

/**
 * 检查项图片显示类
 */
public class ConstructionItemImgAdapter extends BaseQuickAdapter<ConstructionOrderImg, BaseViewHolder> {

    /**
     * Side length in pixels of each square cell, taken from the constructors' first argument.
     */
    private int imgWith;
    private boolean isEditAble;

    int marginLR;//左右边距
    int marginTB;//上下边距

    /**
     * Loaded on the first bind and reused for all later rows, so the asset is read only once per
     * adapter.
     */
    Typeface fromAsset;
    public static final String VIDEO = "1"; //视频

    /**
     * Uses 8dp top and bottom margins and 4dp left and right margins.
     */
    public ConstructionItemImgAdapter(int showCount, boolean isEditAble) {
        super(R.layout.checkcar_construction_item_img);
        this.imgWith = showCount;
        this.isEditAble = isEditAble;
        this.marginTB = DensityUtils.dip2px(8);
        this.marginLR = DensityUtils.dip2px(4);
    }

    /**
     * Like the other constructor, but the top and bottom margin is given in dp; 0 makes rows touch
     * vertically.
     */
    public ConstructionItemImgAdapter(int showCount, boolean isEditAble, int margin) {
        super(R.layout.checkcar_construction_item_img);
        this.imgWith = showCount;
        this.isEditAble = isEditAble;
        this.marginTB = DensityUtils.dip2px(margin);
        this.marginLR = DensityUtils.dip2px(4);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConstructionOrderImg item) {

        // If the font fails to load, the error is printed and reported when a usability tracker is
        // registered, and binding goes on with the default typeface.
        try {
            TextView tvTakePhoto = helper.getView(R.id.tv_take_photo);
            if (fromAsset == null) {
                fromAsset = Typeface.createFromAsset(tvTakePhoto.getContext().getAssets(), "fonts/iconfont.ttf");
            }
            tvTakePhoto.setTypeface(fromAsset);
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
        }

        LinearLayout takePhotoInner = helper.getView(R.id.ll_take_photo_inner);
        ImageView imageView = helper.getView(R.id.iv_img);

        // The placeholder and the image get the same size and margins, so switching between them
        // keeps the cell the same.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgWith, imgWith);
        layoutParams.setMargins(marginLR, marginTB, marginLR, marginTB);
        takePhotoInner.setLayoutParams(layoutParams);
        imageView.setLayoutParams(layoutParams);

        // An entry with both urls shows the local url.
        if (!TextUtils.isEmpty(item.getUrl())) {
            takePhotoInner.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderUtils.INSTANCE.displayBanner(imageView, item.getUrl());
            if (isEditAble) {
                helper.setGone(R.id.iv_del_photo, true);
                // Registering the delete icon as a child-click view routes its taps to the
                // adapter's item child click listener, which the photo-row adapter uses to confirm
                // deletion.
                helper.addOnClickListener(R.id.iv_del_photo);
            } else {
                helper.setGone(R.id.iv_del_photo, false);
            }

        } else if (item.isNetUrl()) {  //网络图片
            takePhotoInner.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderUtils.INSTANCE.displayBanner(imageView, item.getNetUrl());
            if (isEditAble) {
                helper.setGone(R.id.iv_del_photo, true);
                helper.addOnClickListener(R.id.iv_del_photo);
            } else {
                helper.setGone(R.id.iv_del_photo, false);
            }

        } else {
            // Reached by entries with neither a url nor a network url, such as the empty "10000"
            // camera entry from the photo-row adapter.
            takePhotoInner.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            helper.setGone(R.id.iv_del_photo, false);
        }

        // Each of the three branches sets every visibility it uses, so recycled views don't keep
        // another entry's state.
        helper.setGone(R.id.iv_video, TextUtils.equals(item.getType(), VIDEO));
    }
}
