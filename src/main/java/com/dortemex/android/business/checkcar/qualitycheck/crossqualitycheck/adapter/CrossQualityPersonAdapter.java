/*
 * Shows employees as rounded chips and tracks one chosen chip by adapter position in selectPos.
 * convert styles the selected position in blue, entries that are both choosable and enabled
 * normally, and all others grayed. setSelectPos only stores the index, so the list must be
 * refreshed before the colors change. getSelectEmployee reads getData() at selectPos, so it needs
 * a selection that is a valid position.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.adapter;

import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.threecheck.model.QualityDispatchModel;
import com.dortemex.android.lib.util.DensityUtils;

public class CrossQualityPersonAdapter extends BaseQuickAdapter<QualityDispatchModel, BaseViewHolder> {

    /**
     * -1 means nothing is selected, so no position matches and every chip is styled by its own
     * flags.
     */
    private int selectPos = -1;

    public CrossQualityPersonAdapter() {
        super(R.layout.check_car_item_quality_cross_person);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, QualityDispatchModel item) {
        baseViewHolder.setText(R.id.tv_name, item.getEmployeeName());
        // The cast requires round_layout's background to be a QMUIRoundButtonDrawable; its fill
        // and stroke are changed in place on each bind.
        QMUIRoundButtonDrawable bg = (QMUIRoundButtonDrawable) baseViewHolder.getView(R.id.round_layout).getBackground();
        // The selected position gets the blue stroke and text even if the entry isn't choosable or
        // enabled.
        if (baseViewHolder.getAdapterPosition() == selectPos) {
            bg.setBgData(AppCompatResources.getColorStateList(mContext, R.color.color_EEF1F7));
            bg.setStrokeData(DensityUtils.dip2px(1.0F), AppCompatResources.getColorStateList(mContext, R.color.color_345DDE));
            baseViewHolder.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.color_345DDE));
        } else {
            if (item.isCanChoose() && item.isEnable()) {
                bg.setBgData(AppCompatResources.getColorStateList(mContext, R.color.color_EEF1F7));
                bg.setStrokeData(DensityUtils.dip2px(1.0F), AppCompatResources.getColorStateList(mContext, R.color.color_EEF1F7));
                baseViewHolder.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.color_111F36));
            } else {//置灰
                bg.setBgData(AppCompatResources.getColorStateList(mContext, R.color.th_color_F1F2F5));
                bg.setStrokeData(DensityUtils.dip2px(1.0F), AppCompatResources.getColorStateList(mContext, R.color.th_color_F1F2F5));
                baseViewHolder.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.th_color_C5CAD3));
            }
        }
        // The status badge is visible only when the status name is non-empty; the text is set
        // either way.
        if (TextUtils.isEmpty(item.getStatusName())) {
            baseViewHolder.setGone(R.id.round_status, false);
        } else {
            baseViewHolder.setGone(R.id.round_status, true);
        }
        baseViewHolder.setText(R.id.round_status, item.getStatusName());
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    public QualityDispatchModel getSelectEmployee() {
        return getData().get(selectPos);
    }
}
