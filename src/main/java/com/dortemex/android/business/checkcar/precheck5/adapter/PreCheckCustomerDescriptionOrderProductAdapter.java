/*
 * Renders one line for each product of a bound order: its name and its quantity with an "x"
 * prefix.
 */
package com.dortemex.android.business.checkcar.precheck5.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck5.model.CustomerRequireBindOrderProductModel;
import com.dortemex.android.lib.uikit.textview.THTextView;

public class PreCheckCustomerDescriptionOrderProductAdapter extends BaseQuickAdapter<CustomerRequireBindOrderProductModel, BaseViewHolder> {
    public PreCheckCustomerDescriptionOrderProductAdapter() {
        super(R.layout.business_checkcar_item_customer_description_product);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerRequireBindOrderProductModel item) {
        // Null entries are skipped without touching the row's views.
        if (item != null) {
            THTextView name = helper.getView(R.id.tv_bcicdp_name);
            THTextView size = helper.getView(R.id.tv_bcicdp_size);
            name.setText(item.getName());
            // The quantity is shown as "x" followed by getSize; for example, a size of 3 displays
            // "x3".
            size.setText("x" + item.getSize());
        }
    }
}
