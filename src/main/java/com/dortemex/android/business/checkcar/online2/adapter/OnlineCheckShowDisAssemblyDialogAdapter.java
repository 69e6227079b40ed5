package com.dortemex.android.business.checkcar.online2.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;

/** One row a check item that needs dismantling, in OnlineCheckShowDisAssemblyDialog. */
public class OnlineCheckShowDisAssemblyDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public OnlineCheckShowDisAssemblyDialogAdapter() {
        super(R.layout.business_check_car_item_online_check_dis_assembly);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_dis_assembly_item_name, item);
    }
}
