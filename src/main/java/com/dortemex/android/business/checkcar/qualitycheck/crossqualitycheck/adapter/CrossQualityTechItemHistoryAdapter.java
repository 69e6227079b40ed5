/*
 * Binds a read-only history row of the same technician model, showing only the employee name and
 * an "ID:<id>" label, e.g. id 1024 gives "ID:1024", with no status, tips, licence tag or selection
 * state.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.threecheck.model.QualityDispatchModel;

public class CrossQualityTechItemHistoryAdapter extends BaseQuickAdapter<QualityDispatchModel, BaseViewHolder> {

    public CrossQualityTechItemHistoryAdapter() {
        super(R.layout.check_car_item_quality_cross_tech_info_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, QualityDispatchModel item) {
        helper.setText(R.id.tv_title, item.getEmployeeName());
        helper.setText(R.id.tv_id, String.format("ID:%s", item.getEmployeeId()));
    }
}
