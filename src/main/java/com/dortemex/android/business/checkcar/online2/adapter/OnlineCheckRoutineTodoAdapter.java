package com.dortemex.android.business.checkcar.online2.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckUnCompleteModel;

public class OnlineCheckRoutineTodoAdapter extends BaseQuickAdapter<OnlineRoutineCheckUnCompleteModel, BaseViewHolder> {
    /**
     * -1 means no row is selected, so no row gets the highlight. The setters only store values;
     * callers must notify the adapter to redraw.
     */
    private int selectPos = -1;
    private int selectProjectPos = -1;

    public OnlineCheckRoutineTodoAdapter() {
        super(R.layout.business_check_car_online_check_to_do_item_routine_layout);
    }


    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    public int getSelectPos() {
        return selectPos;
    }

    public int getSelectProjectPos() {
        return selectProjectPos;
    }

    public void setSelectProjectPos(int selectProjectPos) {
        this.selectProjectPos = selectProjectPos;
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineRoutineCheckUnCompleteModel item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_name, item.getDisplayName());
        // Both colours are set on every bind so a recycled row never keeps the previous row's
        // highlight.
        helper.setBackgroundRes(R.id.tv_name, selectPos == helper.getAdapterPosition() ? R.color.business_check_car_cyan_blue : R.color.th_color_white);
    }
}
