/*
 * Binds each PhotoCategoryModel into a row showing a category label and image, enlarging and
 * highlighting the row at mSelectedPosition. setSelectedPosition redraws the old and new selected
 * rows. convert then compares each row's position with mSelectedPosition to choose text style,
 * image size, padding, icon and delete-button visibility. Clicks on the image and delete views are
 * registered on every bind, so the host receives them through BaseQuickAdapter's child click
 * callback.
 */
package com.talvivia.order.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvivia.R;
import com.talvivia.constants.BatteryPhotoCategoryConfig;
import com.talvivia.model.PhotoCategoryModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.DensityUtils;

public class BatteryInstallPhotoAdapter extends BaseQuickAdapter<PhotoCategoryModel, BaseViewHolder> {

    /**
     * -1 means nothing is selected; any value outside 0..size-1 leaves every row drawn unselected.
     */
    private int mSelectedPosition = -1;

    public BatteryInstallPhotoAdapter() {
        super(R.layout.tms_item_battery_install_phote);
    }

    /**
     * Only positions inside the data range are refreshed, so passing -1 clears the highlight by
     * redrawing just the previous row. Passing the current position notifies that same row twice.
     */
    public void setSelectedPosition(int position) {
        int oldPosition = mSelectedPosition;
        mSelectedPosition = position;

        if (oldPosition >= 0 && oldPosition < getData().size()) {
            notifyItemChanged(oldPosition);
        }
        if (mSelectedPosition >= 0 && mSelectedPosition < getData().size()) {
            notifyItemChanged(mSelectedPosition);
        }
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoCategoryModel item) {
        // Taken from the holder so it is compared against the same index that setSelectedPosition
        // stores and notifies.
        int position = helper.getBindingAdapterPosition();
        boolean isSelected = position == mSelectedPosition;
        boolean isFirst = position == 0;

        // 获取视图引用
        THTextView tvCategoryName = helper.getView(R.id.tv_category_name);
        ImageView ivCategoryImage = helper.getView(R.id.iv_category_image);
        ImageView ivDelete = helper.getView(R.id.iv_delete);  // 删除按钮
        LinearLayout llContainer = helper.getView(R.id.ll_container);
        FrameLayout flRoot = helper.getView(R.id.fl_root);

        // 设置分类名称（val 为 1 时前面加*）
        String displayName = item.getDisplayName();
        // For the qrCode node the label drops its 照片 text. displayName must be non-null here or
        // replace throws.
        if ("qrCode".equals(item.getNode())) {
            displayName = displayName.replace("照片", "");
        }
        if (item.getVal() == 1) {
            displayName = "*" + displayName;
        }

        // 设置文字
        tvCategoryName.setText(displayName);

        // 设置文字颜色和大小
        if (isSelected) {
            tvCategoryName.setTextColor(Color.WHITE);
            tvCategoryName.setTextSize(14);
        } else {
            tvCategoryName.setTextColor(Color.parseColor("#999999"));
            tvCategoryName.setTextSize(12);
        }

        // 设置图片大小
        int imageSize = isSelected
                ? DensityUtils.dp2px(mContext, 70)
                : DensityUtils.dp2px(mContext, 54);
        // The size toggles between 70dp when selected and 54dp otherwise. It is reassigned on
        // every bind because recycled views keep the previous row's size.
        FrameLayout.LayoutParams ivParams =
                (FrameLayout.LayoutParams) ivCategoryImage.getLayoutParams();
        ivParams.width = imageSize;
        ivParams.height = imageSize;
        ivCategoryImage.setLayoutParams(ivParams);

        // 设置外边距（首项左侧留白）
        ViewGroup.MarginLayoutParams rootParams =
                (ViewGroup.MarginLayoutParams) flRoot.getLayoutParams();
        // Both branches are needed: a recycled view would otherwise carry the 25dp left margin of
        // the first row into other positions.
        if (isFirst) {
            rootParams.leftMargin = DensityUtils.dp2px(mContext, 25);
        } else {
            rootParams.leftMargin = 0;
        }
        rootParams.rightMargin = DensityUtils.dp2px(mContext, 25);
        flRoot.setLayoutParams(rootParams);

        // 设置底部内边距（选中项添加底部间距）
        int bottomPadding = isSelected ? DensityUtils.dp2px(mContext, 5) : 0;
        llContainer.setPadding(0, 0, 0, bottomPadding);

        // 设置图片 - 根据是否选中加载不同样式的图标
        String imageUrl = item.getDisplayImageUrl();
        // A set photo wins over the category icon. hasPhoto is true exactly when
        // getDisplayImageUrl is non-empty, so the two checks pass or fail together. dontAnimate
        // lets rebinding on a selection change swap the image without a fade.
        if (item.hasPhoto() && !TextUtils.isEmpty(imageUrl)) {// 加载已有的图片
            Glide.with(helper.itemView.getContext())
                    .load(imageUrl)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(ivCategoryImage);
        } else {
            // 根据是否选中加载不同的图标
            int iconResId = isSelected ?
                    BatteryPhotoCategoryConfig.getCheckedIcon(item.getNode()) :
                    BatteryPhotoCategoryConfig.getSimpleIcon(item.getNode());
            ivCategoryImage.setImageResource(iconResId);
        }

        // 设置删除按钮
        // 只有在未选中、未上传中且有图片时才显示删除按钮
        boolean showDelete = !isSelected && !item.isUploading() && item.hasPhoto();
        ivDelete.setVisibility(showDelete ? View.VISIBLE : View.GONE);

        // 添加点击事件
        helper.addOnClickListener(R.id.iv_category_image);
        helper.addOnClickListener(R.id.iv_delete);
    }
}
