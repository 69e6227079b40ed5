/*
 * Lists the repair types to choose from and marks the one whose type value matches the stored
 * selection with a tick and a blue name; each row registers a child click for the host.
 */
package com.dortemex.android.business.checkcar.qualitycheck.selfcheck.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.selfcheck.model.RepairTypeModel;

public class QualitySelfSelectRepairWayAdapter extends BaseQuickAdapter<RepairTypeModel, BaseViewHolder> {

    /**
     * Null means nothing is selected, so no row is marked.
     */
    private Integer mSelectTypeValue;

    public QualitySelfSelectRepairWayAdapter() {
        super(R.layout.business_check_car_item_select_repair_way);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RepairTypeModel item) {
        baseViewHolder.setText(R.id.tv_repair_way_name, item.getTypeName());
        // Matching is by type value, not by model object.
        boolean isSelect = mSelectTypeValue != null && item.getTypeValue() == mSelectTypeValue.intValue();
        baseViewHolder.setGone(R.id.tv_repair_way_selected, isSelect);
        baseViewHolder.setTextColor(R.id.tv_repair_way_name, ContextCompat.getColor(mContext, isSelect ? R.color.blue500 : R.color.gray700));
        baseViewHolder.addOnClickListener(R.id.ll_repair_way);
    }

    /**
     * Only stores the value; rows already bound keep their look until they are bound again.
     */
    public void setSelectTypeValue(Integer typeValue) {
        this.mSelectTypeValue = typeValue;
    }
}
