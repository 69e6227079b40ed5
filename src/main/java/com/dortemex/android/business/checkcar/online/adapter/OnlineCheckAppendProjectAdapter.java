/*
 * Binds OnlineCheckOtherProjectModel entries to the chip layout that OnlineCheckAddOtherAdapter
 * also uses, in one of two styles picked by isDIY. A DIY entry gets the green color set and icon
 * and hides the count view. Any other entry gets the head color set and the blue icon, shows the
 * count view, and has its item count appended to its name. Styling changes the layout's
 * QMUIRoundButtonDrawable in place, so each branch rewrites fill, stroke, text colors, count
 * visibility and icon together.
 */
package com.dortemex.android.business.checkcar.online.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online.model.OnlineCheckOtherProjectModel;
import com.dortemex.android.lib.util.android.ContextHolder;

public class OnlineCheckAppendProjectAdapter extends BaseQuickAdapter<OnlineCheckOtherProjectModel, BaseViewHolder> {

    public OnlineCheckAppendProjectAdapter() {
        super(R.layout.item_online_check_append_project);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineCheckOtherProjectModel item) {

        QMUIRoundLinearLayout qmuiRoundLinearLayout = helper.getView(R.id.ll_add_project);
        // The cast needs the ll_add_project background to be a QMUIRoundButtonDrawable; another
        // background class throws ClassCastException.
        QMUIRoundButtonDrawable drawable = (QMUIRoundButtonDrawable) qmuiRoundLinearLayout.getBackground();
        if (item.isDIY()) {
            drawable.setBgData(ContextHolder.getContext().getResources().getColorStateList(
                    R.color.color_EFFFFC));
            drawable.setStrokeData(1,ContextHolder.getContext().getResources().getColorStateList(
                    R.color.th_color_light_green));
            helper.setTextColor(R.id.tv_append_project_name, ContextCompat.getColor(mContext,
                    R.color.th_color_light_green));
            helper.setTextColor(R.id.tv_append_project_count, ContextCompat.getColor(mContext,
                    R.color.th_color_light_green));
            // This adapter never sets text on tv_append_project_count; for non-DIY entries the
            // count is put into the name text below instead.
            helper.setGone(R.id.tv_append_project_count, false);
            helper.setImageResource(R.id.iv_append_icon,R.drawable.icon_append_green);
        } else {
            drawable.setBgData(ContextHolder.getContext().getResources().getColorStateList(
                    R.color.color_EEF7FF));
            drawable.setStrokeData(1,ContextHolder.getContext().getResources().getColorStateList(
                    R.color.th_lanhu_head_colors));
            helper.setTextColor(R.id.tv_append_project_name, ContextCompat.getColor(mContext,
                    R.color.th_lanhu_head_colors));
            helper.setTextColor(R.id.tv_append_project_count, ContextCompat.getColor(mContext,
                    R.color.th_lanhu_head_colors));
            helper.setGone(R.id.tv_append_project_count, true);
            helper.setImageResource(R.id.iv_append_icon,R.drawable.icon_append_blue);
        }
        // Example: a non-DIY entry named X with 3 check items shows "X(3项)", while a DIY entry
        // shows only its name.
        helper.setText(R.id.tv_append_project_name,
                item.getName() + (item.isDIY() ? "" : ("(" + item.getCheckItemCount() + "项)")));

    }
}
