/*
 * Renders the header row of routine check items as selectable chips, each with a status icon. The
 * chip whose adapter position equals selectPos gets a channel-specific fill, a coloured stroke of
 * width 1 and primary-colour text; all other chips are grey. The icon shows a warning when the
 * locally chosen option has status 1 and a checked mark for any other status. setSelectPos only
 * stores the index, so the caller must refresh the rows afterwards.
 */
package com.dortemex.android.business.checkcar.online2.adapter;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckDetailModel;

/**
 * 在线检测头部adapter
 */
public class OnlineCheckRoutineHeadAdapter extends BaseQuickAdapter<OnlineRoutineCheckDetailModel, BaseViewHolder> {

    /**
     * Defaults to 0, so the first chip is highlighted until another position is set.
     */
    private int selectPos;

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    public OnlineCheckRoutineHeadAdapter() {
        super(R.layout.business_check_car_item_online_check_routine_head);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineRoutineCheckDetailModel item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_check_item, item.getDisplayName());
        QMUIRoundLinearLayout llCheckItem = helper.getView(R.id.ll_check_item);
        // If the background is not a QMUI round-button drawable, chip styling is skipped and the
        // layout's own look stays.
        if (llCheckItem.getBackground() instanceof QMUIRoundButtonDrawable) {
            QMUIRoundButtonDrawable background = (QMUIRoundButtonDrawable) llCheckItem.getBackground();
            if (selectPos == helper.getAdapterPosition()) {
                if (CheckCarInit.getInstance().getAppChannel() == 0) {
                    background.setBgData(ContextCompat.getColorStateList(mContext, R.color.business_check_car_cyan_blue_zq));
                    background.setStrokeData(1, ContextCompat.getColorStateList(mContext, R.color.color_cb3737));
                } else {
                    background.setBgData(ContextCompat.getColorStateList(mContext, R.color.business_check_car_cyan_blue));
                    background.setStrokeData(1, ContextCompat.getColorStateList(mContext, R.color.color_345DDE));
                }
                helper.setTextColor(R.id.tv_check_item, Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
            } else {
                background.setBgData(ContextCompat.getColorStateList(mContext, R.color.color_f4f5f7));
                background.setStrokeData(1, ContextCompat.getColorStateList(mContext, R.color.th_color_C5CAD3));
                helper.setTextColor(R.id.tv_check_item, ContextCompat.getColor(mContext, R.color.color_969CA6));
            }
        }

        // With no option chosen locally the status icon is hidden altogether.
        if (item.isLocalHasChosenOption()) {
            if (item.getLocalChosenOptionStatus() == 1) {
                helper.setTextColor(R.id.tv_icon_font_status, ContextCompat.getColor(mContext, R.color.color_EF4034));
                helper.setText(R.id.tv_icon_font_status, R.string.icon_font_solid_circle_warning);
            } else {
                helper.setTextColor(R.id.tv_icon_font_status, ContextCompat.getColor(mContext, R.color.pre_check_company_selected));
                helper.setText(R.id.tv_icon_font_status, R.string.icon_font_radio_checked);
            }
            helper.setGone(R.id.tv_icon_font_status, true);
        } else {
            helper.setGone(R.id.tv_icon_font_status, false);
        }
    }
}
