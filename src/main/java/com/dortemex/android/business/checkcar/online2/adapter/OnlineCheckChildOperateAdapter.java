/*
 * Renders the second-level options of a routine check, each with a name and one photo action.
 * convert shows a "view photo" button when the option already has error images and a "take photo"
 * button otherwise. Each button is coloured by whether a photo is required (needPhoto 1) and by
 * the app channel read from CheckCarInit. Both buttons are registered as child click targets, so
 * the hosting screen tells them apart by view id.
 */
package com.dortemex.android.business.checkcar.online2.adapter;

import android.graphics.Color;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckOptionModel;
import com.dortemex.android.lib.util.CheckNull;

/**
 * 二级操作adapter
 */
public class OnlineCheckChildOperateAdapter extends BaseQuickAdapter<OnlineRoutineCheckOptionModel, BaseViewHolder> {

    public OnlineCheckChildOperateAdapter() {
        super(R.layout.business_check_car_item_online_check_sub_option_choose);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineRoutineCheckOptionModel item) {
        helper.setText(R.id.tv_check_name, item.getOptionContent());
        // Existing images take priority: their count goes into the label, so 3 images put "3" into
        // the view-photo text, and the take-photo button is hidden.
        if (CheckNull.checkNotNull(item.getErrorImageList())) {
            helper.setText(R.id.tv_view_photo, mContext.getString(R.string.business_check_car_view_photo, String.valueOf(item.getErrorImageList().size())));
            QMUIRoundLinearLayout includeViewPhoto = helper.getView(R.id.include_view_photo);
            // The cast expects the included layout's background to be a QMUI round-button
            // drawable; setBgData changes only its fill.
            QMUIRoundButtonDrawable background = (QMUIRoundButtonDrawable) includeViewPhoto.getBackground();
            // A required photo gets a solid fill with white text, and an optional one a light fill
            // with primary-colour text; channel 0 and all other channels each have their own fill
            // colours.
            if (item.getNeedPhoto() == 1) {
                if (CheckCarInit.getInstance().getAppChannel() == 0) {
                    background.setBgData(AppCompatResources.getColorStateList(mContext, R.color.color_cb3737));
                } else {
                    background.setBgData(AppCompatResources.getColorStateList(mContext, R.color.color_345DDE));
                }
                helper.setTextColor(R.id.tv_view_photo, ContextCompat.getColor(mContext, R.color.th_color_white));
            } else {
                if (CheckCarInit.getInstance().getAppChannel() == 0) {
                    background.setBgData(AppCompatResources.getColorStateList(mContext, R.color.business_check_car_cyan_blue_zq));
                } else {
                    background.setBgData(AppCompatResources.getColorStateList(mContext, R.color.business_check_car_cyan_blue));
                }
                helper.setTextColor(R.id.tv_view_photo, Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
            }
            helper.setGone(R.id.include_view_photo, true);
            helper.setGone(R.id.include_take_photo, false);
        } else {
            QMUIRoundLinearLayout includeTakePhoto = helper.getView(R.id.include_take_photo);
            QMUIRoundButtonDrawable background = (QMUIRoundButtonDrawable) includeTakePhoto.getBackground();
            // needPhoto 1 shows the required label and 0 shows the optional one; any other value
            // hides the take-photo button, leaving that option with no photo action.
            if (item.getNeedPhoto() == 1) {
                helper.setText(R.id.tv_take_photo, mContext.getString(R.string.business_check_car_required_photo));
                if (CheckCarInit.getInstance().getAppChannel() == 0) {
                    background.setBgData(AppCompatResources.getColorStateList(mContext, R.color.color_cb3737));
                } else {
                    background.setBgData(AppCompatResources.getColorStateList(mContext, R.color.color_345DDE));
                }
                helper.setTextColor(R.id.tv_icon_font_take_photo, ContextCompat.getColor(mContext, R.color.th_color_white));
                helper.setTextColor(R.id.tv_take_photo, ContextCompat.getColor(mContext, R.color.th_color_white));
                helper.setGone(R.id.include_take_photo, true);
            } else if (item.getNeedPhoto() == 0) {
                helper.setText(R.id.tv_take_photo, mContext.getString(R.string.business_check_car_selection_take_photo));
                if (CheckCarInit.getInstance().getAppChannel() == 0) {
                    background.setBgData(AppCompatResources.getColorStateList(mContext, R.color.business_check_car_cyan_blue_zq));
                } else {
                    background.setBgData(AppCompatResources.getColorStateList(mContext, R.color.business_check_car_cyan_blue));
                }
                helper.setTextColor(R.id.tv_icon_font_take_photo, Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
                helper.setTextColor(R.id.tv_take_photo, Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
                helper.setGone(R.id.include_take_photo, true);
            } else {
                helper.setGone(R.id.include_take_photo, false);
            }
            // The view-photo button stays hidden because this option has no error images yet.
            helper.setGone(R.id.include_view_photo, false);
        }

        // setGone shows the view when its second argument is true, so the divider is drawn under
        // every row except the last.
        helper.setGone(R.id.view_line, helper.getAdapterPosition() != getData().size() - 1);
        // Listeners are added to both buttons whichever one is visible; a view that is gone
        // receives no taps.
        helper.addOnClickListener(R.id.include_take_photo);
        helper.addOnClickListener(R.id.include_view_photo);
    }
}
