/*
 * Binds each OnlineCheckAddItem to a chip row in item_online_check_append_project, a layout it
 * shares with OnlineCheckAppendProjectAdapter. convert hides the append icon and repaints the
 * rounded background and both text colors according to isChoose. It then writes the package name
 * and a count label.
 */
package com.dortemex.android.business.checkcar.online.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.dortemex.android.business.base.model.checkcar.OnlineCheckAddItem;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.lib.util.android.ContextHolder;

public class OnlineCheckAddOtherAdapter extends BaseQuickAdapter<OnlineCheckAddItem, BaseViewHolder> {

    public OnlineCheckAddOtherAdapter() {
        super(R.layout.item_online_check_append_project);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineCheckAddItem item) {
        // setGone with false makes the view GONE. This list shows no icon, while
        // OnlineCheckAppendProjectAdapter fills the same view with an image.
        helper.setGone(R.id.iv_append_icon,false);

        QMUIRoundLinearLayout qmuiRoundLinearLayout = helper.getView(R.id.ll_add_project);
        // The cast needs ll_add_project's background to be a QMUIRoundButtonDrawable; any other
        // background class throws ClassCastException. The drawable is changed in place, so both
        // branches set fill, stroke and text colors, and a recycled row never keeps the previous
        // item's look.
        QMUIRoundButtonDrawable drawable = (QMUIRoundButtonDrawable) qmuiRoundLinearLayout.getBackground();

        // Each state uses the same color for the fill and for the width-1 stroke, so the border
        // does not stand out from the fill.
        if (!item.isChoose()) {
            drawable.setBgData(ContextHolder.getContext().getResources().getColorStateList(
                R.color.background_home));
            drawable.setStrokeData(1,ContextHolder.getContext().getResources().getColorStateList(
                R.color.background_home));
            helper.setTextColor(R.id.tv_append_project_name, ContextCompat.getColor(mContext,
                R.color.text_label_color));
            helper.setTextColor(R.id.tv_append_project_count, ContextCompat.getColor(mContext,
                R.color.text_label_color));
        } else {
            drawable.setBgData(ContextHolder.getContext().getResources().getColorStateList(
                R.color.color_EEF7FF));
            drawable.setStrokeData(1,ContextHolder.getContext().getResources().getColorStateList(
                R.color.color_EEF7FF));
            helper.setTextColor(R.id.tv_append_project_name, ContextCompat.getColor(mContext,
                R.color.th_lanhu_head_colors));
            helper.setTextColor(R.id.tv_append_project_count, ContextCompat.getColor(mContext,
                R.color.th_lanhu_head_colors));
        }
        helper.setText(R.id.tv_append_project_name, item.getPackageName());
        // The total is wrapped as "(N项)"; for example, a total of 5 gives "(5项)".
        helper.setText(R.id.tv_append_project_count, "(" + item.getTotalItemCount() + "项)");

    }
}
