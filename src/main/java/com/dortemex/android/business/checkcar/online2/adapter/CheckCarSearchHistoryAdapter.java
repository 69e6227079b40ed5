/*
 * Shows each saved search record as a button labelled with its search content. Taps on the button
 * are reported through the adapter's child-click listener.
 */
package com.dortemex.android.business.checkcar.online2.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckHistoryRecordModel;
import com.dortemex.android.lib.uikit.button.THButton;

public class CheckCarSearchHistoryAdapter extends BaseQuickAdapter<OnlineCheckHistoryRecordModel, BaseViewHolder> {

    public CheckCarSearchHistoryAdapter() {
        super(R.layout.business_checkcar_item_search_history_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineCheckHistoryRecordModel item) {
        THButton btnBcishrSearchRecord = helper.getView(R.id.btn_bcishr_search_record);
        btnBcishrSearchRecord.setText(item.getSearchContent());
        // Registering the button id routes its taps to setOnItemChildClickListener rather than to
        // the row-level item click.
        helper.addOnClickListener(R.id.btn_bcishr_search_record);
    }
}
