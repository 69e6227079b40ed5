/*
 * Binds each quality self-check item into a row with its sequence number, name and problem text,
 * two radio-style options drawn from the first two check options, a repair-mode row, and a nested
 * photo grid. The second option is the repair choice, and the repair-mode row is shown only while
 * it is selected. Taps on the two options and on the repair-mode row are registered as child
 * clicks for the host to handle. Photo adds are forwarded through the InnerItemClickListener,
 * while photo deletes edit the item's URL list directly and rebind the row.
 */
package com.dortemex.android.business.checkcar.qualitycheck.selfcheck.adapter;

import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.selfcheck.model.SelfCheckItemModel;
import com.dortemex.android.business.checkcar.qualitycheck.selfcheck.model.SelfCheckOptionModel;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.listener.InnerItemClickListener;
import com.dortemex.android.lib.widget.group.recyelerview.decoration.GridSpacingItemDecoration;

import java.util.List;

public class QualitySelfCheckListAdapter extends BaseQuickAdapter<SelfCheckItemModel, BaseViewHolder> {

    /**
     * Read at tap time, so it can be set before or after rows are bound; while null, add-photo
     * taps are ignored.
     */
    private InnerItemClickListener itemClickListener;

    public QualitySelfCheckListAdapter() {
        super(R.layout.business_check_car_item_quality_self_check);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SelfCheckItemModel item) {
        if (item != null) {
            // Numbering is 1-based from the adapter position, so the first row shows 1.
            baseViewHolder.setText(R.id.tv_bcciqsc_sequence_tag, String.valueOf(baseViewHolder.getAdapterPosition() + 1));
            baseViewHolder.setText(R.id.tv_bcciqsc_check_item, item.getItemName());
            baseViewHolder.setText(R.id.tv_bcciqsc_check_abnormal_problem, item.getErrorOptionName());

            // the repair mode row is only shown when the second (repair) option is selected
            boolean repairSelected = false;
            List<SelfCheckOptionModel> options = item.getCheckOptions();
            // With fewer than two options the option block is hidden and repairSelected stays
            // false, so the repair-mode row is hidden too.
            if (options != null && options.size() >= 2) {
                SelfCheckOptionModel optionModel1 = options.get(0);
                QMUIRoundLinearLayout llBcciqscUnrepairOption = baseViewHolder.getView(R.id.ll_bcciqsc_unrepair_option);
                // The cast relies on the layout giving this view a QMUI round drawable background.
                // Setting stroke and fill on that drawable shows the selected state as a red
                // border and tint, and the unselected state as gray on white.
                QMUIRoundButtonDrawable llBcciqscUnrepairOptionDrawable = (QMUIRoundButtonDrawable) llBcciqscUnrepairOption.getBackground();
                if (optionModel1.getSelected()) {
                    llBcciqscUnrepairOptionDrawable.setStrokeData(DensityUtils.dip2px(0.5f), ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.red500)));
                    llBcciqscUnrepairOptionDrawable.setBgData(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.red50)));
                    baseViewHolder.setText(R.id.tv_bcciqsc_unrepair_option_radio, mContext.getString(R.string.uikit_icon_xianxing_danxuan_xuanzhong));
                    baseViewHolder.setTextColor(R.id.tv_bcciqsc_unrepair_option_radio, ContextCompat.getColor(mContext, R.color.red500));
                    baseViewHolder.setTextColor(R.id.tv_bcciqsc_unrepair_option_text, ContextCompat.getColor(mContext, R.color.red500));
                } else {
                    llBcciqscUnrepairOptionDrawable.setStrokeData(DensityUtils.dip2px(0.5f), ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.gray400)));
                    llBcciqscUnrepairOptionDrawable.setBgData(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.white100)));
                    baseViewHolder.setText(R.id.tv_bcciqsc_unrepair_option_radio, mContext.getString(R.string.uikit_icon_xianxing_danxuan_weixuan));
                    baseViewHolder.setTextColor(R.id.tv_bcciqsc_unrepair_option_radio, ContextCompat.getColor(mContext, R.color.gray300));
                    baseViewHolder.setTextColor(R.id.tv_bcciqsc_unrepair_option_text, ContextCompat.getColor(mContext, R.color.gray700));
                }

                SelfCheckOptionModel optionModel2 = options.get(1);
                QMUIRoundLinearLayout llBcciqscRepairOption = baseViewHolder.getView(R.id.ll_bcciqsc_repair_option);
                QMUIRoundButtonDrawable llBcciqscRepairOptionDrawable = (QMUIRoundButtonDrawable) llBcciqscRepairOption.getBackground();
                // Kept for the repair-mode row below, which follows this second option only.
                repairSelected = optionModel2.getSelected();
                if (repairSelected) {
                    llBcciqscRepairOptionDrawable.setStrokeData(DensityUtils.dip2px(0.5f), ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.green700)));
                    llBcciqscRepairOptionDrawable.setBgData(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.green50)));
                    baseViewHolder.setText(R.id.tv_bcciqsc_repair_option_radio, mContext.getString(R.string.uikit_icon_xianxing_danxuan_xuanzhong));
                    baseViewHolder.setTextColor(R.id.tv_bcciqsc_repair_option_radio, ContextCompat.getColor(mContext, R.color.green700));
                    baseViewHolder.setTextColor(R.id.tv_bcciqsc_repair_option_text, ContextCompat.getColor(mContext, R.color.green700));
                } else {
                    llBcciqscRepairOptionDrawable.setStrokeData(DensityUtils.dip2px(0.5f), ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.gray400)));
                    llBcciqscRepairOptionDrawable.setBgData(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.white100)));
                    baseViewHolder.setText(R.id.tv_bcciqsc_repair_option_radio, mContext.getString(R.string.uikit_icon_xianxing_danxuan_weixuan));
                    baseViewHolder.setTextColor(R.id.tv_bcciqsc_repair_option_radio, ContextCompat.getColor(mContext, R.color.gray300));
                    baseViewHolder.setTextColor(R.id.tv_bcciqsc_repair_option_text, ContextCompat.getColor(mContext, R.color.gray700));
                }

                baseViewHolder.setGone(R.id.ll_bcciqsc_repair_sort, true);
            } else {
                baseViewHolder.setGone(R.id.ll_bcciqsc_repair_sort, false);
            }

            // setGone shows the view when the flag is true and removes it from layout when false.
            baseViewHolder.setGone(R.id.rl_bcciqsc_repair_mode, repairSelected);
            // A null repair type value shows gray prompt text in place of a name. The text is set
            // even while the row is hidden, so it is already right when the row shows on a later
            // bind.
            if(item.getRepairTypeValue()==null){
                baseViewHolder.setText(R.id.tv_bcciqsc_repair_mode_value,"请选择");
                baseViewHolder.setTextColor(R.id.tv_bcciqsc_repair_mode_value, ContextCompat.getColor(mContext, R.color.gray400));
            }else{
                baseViewHolder.setText(R.id.tv_bcciqsc_repair_mode_value, item.getRepairTypeName());
                baseViewHolder.setTextColor(R.id.tv_bcciqsc_repair_mode_value, ContextCompat.getColor(mContext, R.color.gray700));
            }

            RecyclerView rvBcciqscUploadRecyclerview = baseViewHolder.getView(R.id.rv_bcciqsc_upload_recyclerview);
            // A fresh 4-column manager is made on each bind. Vertical scrolling is off, so the
            // grid lays out all its rows inside the outer row instead of scrolling by itself.
            rvBcciqscUploadRecyclerview.setLayoutManager(new GridLayoutManager(mContext, 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // Recycled views keep their decorations, so adding one on every bind would stack the
            // 8dp spacing; the count check keeps it to one.
            if (rvBcciqscUploadRecyclerview.getItemDecorationCount() == 0) {
                rvBcciqscUploadRecyclerview.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dip2px(8), false));
            }
            // A new image adapter is built on each bind, so its callbacks capture this bind's item
            // and holder.
            QualitySelfCheckImgAdapter imgAdapter = new QualitySelfCheckImgAdapter(new QualitySelfCheckImgAdapter.OperateImg() {
                @Override
                public void addImg(int position) {
                    if (itemClickListener != null) {
                        // Reports the outer row position and the photo's grid position, with 0 as
                        // the third argument; picking and adding the photo is left to the
                        // listener.
                        itemClickListener.onChildItemClick(baseViewHolder.getAdapterPosition(), position, 0);
                    }
                }

                @Override
                public void deleteImg(int position, String imageUrl) {
                    // Removes the first URL equal to the tapped one, then rebinds the whole row so
                    // the grid is rebuilt from the shorter list: deleting one of four photos
                    // leaves three plus an add tile. Nothing is refreshed when CheckNull rejects
                    // the list or the URL is not in it.
                    if (CheckNull.checkNotNull(item.getResourceUrls()) && item.getResourceUrls().remove(imageUrl)) {
                        notifyItemChanged(baseViewHolder.getAdapterPosition());
                    }
                }
            });
            imgAdapter.setData(item.getResourceUrls());
            rvBcciqscUploadRecyclerview.setAdapter(imgAdapter);

            // These taps reach this adapter's item child click listener, not itemClickListener.
            baseViewHolder.addOnClickListener(R.id.ll_bcciqsc_unrepair_option);
            baseViewHolder.addOnClickListener(R.id.ll_bcciqsc_repair_option);
            baseViewHolder.addOnClickListener(R.id.rl_bcciqsc_repair_mode);
        }
    }

    public void setItemClickListener(InnerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
