/*
 * Binds the same DeliverCarReportCheckItemModel items as the delivery report adapter but inflates
 * item_three_check_result. That layout must hold views with the ids tv_check_result_name and
 * tv_check_result_value.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.deliver_car_report.model.DeliverCarReportCheckItemModel;

/**
 * The results of one of the three checks: each item's name and value.
 */
public class ThreeCheckResultAdapter extends BaseQuickAdapter<DeliverCarReportCheckItemModel, BaseViewHolder> {

    public ThreeCheckResultAdapter() {
        super(R.layout.item_three_check_result);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliverCarReportCheckItemModel item) {
        // Overwrites both texts on each bind, so recycled rows show only the current item.
        helper.setText(R.id.tv_check_result_name, item.getItemName());
        helper.setText(R.id.tv_check_result_value, item.getItemValue());
    }
}
