/*
 * Lists OnlineCheckProjectModel entries, each with a name and a number badge. A project not yet
 * done shows its 1-based position in a stroked circle. A done project shows a done icon with no
 * text when its errorCount is zero, or a warning circle with the error count otherwise.
 */
package com.dortemex.android.business.checkcar.online.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online.model.OnlineCheckProjectModel;

public class OnlineCheckProjectAdapter extends BaseQuickAdapter<OnlineCheckProjectModel, BaseViewHolder> {
    public OnlineCheckProjectAdapter() {
        super(R.layout.item_online_check_main_project);
    }

    @Override
    protected void convert(BaseViewHolder holder, OnlineCheckProjectModel item) {
        holder.setText(R.id.tv_project_name, item.getDisplayName());
        // Each branch sets the background and text of tv_project_num, so a recycled row does not
        // keep the previous project's badge.
        if (item.isHasDone()) {
            //查看结果时
            if (item.getErrorCount() == 0) {
                holder.getView(R.id.tv_project_num).setBackgroundResource(R.drawable.business_checkcar_icon_project_done);
                holder.setText(R.id.tv_project_num,"");
                holder.setTextColor(R.id.tv_project_name, Color.parseColor("#1b88ee"));
            } else {
                holder.getView(R.id.tv_project_num).setBackgroundResource(R.drawable.business_checkcar_red_circular_for_warning);
                holder.setText(R.id.tv_project_num,String.valueOf(item.getErrorCount()));
                holder.setTextColor(R.id.tv_project_num, Color.parseColor("#ffffff"));
                holder.setTextColor(R.id.tv_project_name, Color.parseColor("#ff0000"));
            }
        } else {
            holder.setTextColor(R.id.tv_project_name, Color.parseColor("#6e7681"));
            holder.getView(R.id.tv_project_num).setBackgroundResource(R.drawable.shape_num_circle_stroke_bg);
            // Adapter positions start at 0, so the first row shows "1" and the third shows "3".
            holder.setText(R.id.tv_project_num, "" + (holder.getAdapterPosition() + 1));
            holder.setTextColor(R.id.tv_project_num, Color.parseColor("#a3aab4"));
        }
    }
}
