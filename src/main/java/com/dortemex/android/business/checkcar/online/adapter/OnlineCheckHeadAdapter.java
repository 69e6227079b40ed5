/*
 * Renders SubCheckItemModel entries as tabs. The one whose position equals selectPos gets the
 * selected background and text color; the others get the gray style. A tab with an errorCount of
 * zero shows a checkbox, checked when isNormal is true; otherwise it shows an abnormal badge with
 * the error count.
 */
package com.dortemex.android.business.checkcar.online.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online.model.SubCheckItemModel;

public class OnlineCheckHeadAdapter extends BaseQuickAdapter<SubCheckItemModel, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is highlighted until setSelectPos is called.
     */
    private int selectPos;

    public OnlineCheckHeadAdapter(){
        super(R.layout.item_select_routine_check);
    }

    /**
     * Only stores the index. Rows restyle in convert, so the caller must refresh the adapter for
     * the new selection to show.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    @Override
    protected void convert(BaseViewHolder helper, SubCheckItemModel item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_check_item, item.getDisplayName());
        if (selectPos == helper.getAdapterPosition()) {
            helper.setBackgroundRes(R.id.ll_check_item, R.drawable.business_checkcar_rectangle_routine_check_select_with_stoke_bg);
            helper.setTextColor(R.id.tv_check_item, Color.parseColor("#1B88EE"));
        } else {
            helper.setBackgroundRes(R.id.ll_check_item, R.drawable.shape_light_bg_gray_border);
            helper.setTextColor(R.id.tv_check_item, Color.parseColor("#6e7681"));
        }
        // Each branch sets the visibility of both the checkbox and the badge, so a recycled tab
        // shows only one of them.
        if (item.getErrorCount() == 0) {
            helper.setGone(R.id.ll_abnormal_num, false);
            helper.setGone(R.id.cb_select, true);
            if (item.isNormal()) {
                helper.setChecked(R.id.cb_select, true);
            } else {
                helper.setChecked(R.id.cb_select, false);
            }
        } else {
            helper.setGone(R.id.cb_select, false);
            helper.setGone(R.id.ll_abnormal_num, true);
            helper.setText(R.id.tv_abnormal_num, String.valueOf(item.getErrorCount()));
        }
    }
}
