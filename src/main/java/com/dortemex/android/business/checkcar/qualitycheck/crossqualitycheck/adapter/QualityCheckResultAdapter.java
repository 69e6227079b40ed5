/*
 * Shows a list of check results, each with a title, a description and its own nested list of
 * detail entries. convert builds a new QualityCheckResultDetailAdapter on every bind, so each
 * detail list starts its running number at zero. It also gives the nested RecyclerView a layout
 * manager that refuses vertical scrolling, so the nested list is laid out in full inside the outer
 * list's scrolling.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.threecheck.model.QualityCheckListModel;

public class QualityCheckResultAdapter extends BaseQuickAdapter<QualityCheckListModel, BaseViewHolder> {
    public QualityCheckResultAdapter() {
        super(R.layout.check_car_item_check_result);
    }

    @Override
    protected void convert(BaseViewHolder helper, QualityCheckListModel item) {

        helper.setText(R.id.tvCheckResult, item.getCheckItemTitle());
        helper.setText(R.id.tvCheckDesc, item.getCheckItemDesc());
        RecyclerView recyclerView = helper.getView(R.id.rvCheckItem);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        QualityCheckResultDetailAdapter adapter = new QualityCheckResultDetailAdapter(item.getCheckResult());
        recyclerView.setAdapter(adapter);

    }

}
