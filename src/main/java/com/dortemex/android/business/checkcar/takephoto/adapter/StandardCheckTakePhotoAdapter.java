/*
 * Renders one photo-point cell per item and highlights the cell whose layout position equals the
 * selected index. The selected cell shows a fixed highlight background with the photo on top, plus
 * an arrow. Other cells show the photo itself as the background, or an empty placeholder, and hide
 * the content image and the arrow. The caller sets the index with setSelectPos and then refreshes
 * the list to move the highlight.
 */
package com.dortemex.android.business.checkcar.takephoto.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.imageview.ShapeableImageView;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.takephoto.model.ItemResultListModel;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.CheckNull;

public class StandardCheckTakePhotoAdapter extends BaseQuickAdapter<ItemResultListModel, BaseViewHolder> {

    /**
     * Defaults to 0, so the first position is highlighted until setSelectPos is called.
     */
    private int           mSelectPos = 0;

    /**
     * These four view fields hold only the views of the cell being bound. Each convert call
     * overwrites them, so code outside convert should not read them.
     */
    private ShapeableImageView mIvImageBg;
    private ShapeableImageView mIvImageContent;
    private THTextView    mTvTip;
    private ImageView     mArrow;

    public StandardCheckTakePhotoAdapter() {
        super(R.layout.business_checkcar_standard_take_photo_item_img_layout);
    }

    /**
     * Only stores the index and does not notify the adapter, so no cell redraws until the caller
     * refreshes the list.
     */
    public void setSelectPos(int position) {
        this.mSelectPos = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemResultListModel item) {
        mIvImageBg = helper.getView(R.id.iv_bcstpiil_image_bg);
        mIvImageContent = helper.getView(R.id.iv_bcstpiil_image_content);
        mTvTip = helper.getView(R.id.tv_take_photo_tip);
        mArrow = helper.getView(R.id.iv_bcstpiil_arrow);

        mTvTip.setText(item.getNodeName());
        // Layout position counts any header rows. With one header, for example, the first item is
        // at position 1, and the selected index must use the same numbering.
        if (helper.getLayoutPosition() == mSelectPos) {
            mIvImageBg.setVisibility(View.VISIBLE);
            mTvTip.setTextColor(mContext.getResources().getColor(R.color.blue300));
            mIvImageBg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.business_check_car_image_select_bg));
            //有图片
            if (CheckNull.checkNotNull(item) && CheckNull.checkNotNull(item.getResult())) {
                mIvImageContent.setVisibility(View.VISIBLE);
                ImageLoaderUtils.INSTANCE.displayIcon(mIvImageContent, item.getResult());
            } else {
                mIvImageContent.setVisibility(View.GONE);
            }

            mArrow.setVisibility(View.VISIBLE);
        } else {
            mIvImageBg.setVisibility(View.VISIBLE);
            mTvTip.setTextColor(mContext.getResources().getColor(R.color.white100));
            // Unselected cells reuse the background view for the photo. A recycled cell that had a
            // photo must therefore be reset to the placeholder when this item has none, which the
            // else branch does.
            if (CheckNull.checkNotNull(item) && CheckNull.checkNotNull(item.getResult())) {
                ImageLoaderUtils.INSTANCE.displayIcon(mIvImageBg, item.getResult());
            } else {
                mIvImageBg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.business_checkcar_img_empty_bg));
            }
            mIvImageContent.setVisibility(View.GONE);
            mArrow.setVisibility(View.GONE);
        }
        // Registers the whole cell container as a clickable child, so selection taps go to the
        // adapter's child-click listener.
        helper.addOnClickListener(R.id.cl_bcstpiil_content);
    }
}
