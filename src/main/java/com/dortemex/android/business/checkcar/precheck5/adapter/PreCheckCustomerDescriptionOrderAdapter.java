/*
 * Lists the orders bound to one requirement. Each row shows the order number and a nested product
 * list built by a fresh product adapter on every bind. A divider view appears on every row except
 * the one at position 0.
 */
package com.dortemex.android.business.checkcar.precheck5.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck5.model.CustomerRequireBindOrderModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.CheckNull;

public class PreCheckCustomerDescriptionOrderAdapter extends BaseQuickAdapter<CustomerRequireBindOrderModel, BaseViewHolder> {
    public PreCheckCustomerDescriptionOrderAdapter() {
        super(R.layout.business_checkcar_item_customer_description_order_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerRequireBindOrderModel item) {
        if (item == null) {
            return;
        }
        // setGone shows the view when its second argument is true and hides it otherwise, so only
        // the first row has no divider.
        helper.setGone(R.id.dv_bcicdol_line, helper.getAdapterPosition() != 0);
        THTextView tvOrder = helper.getView(R.id.tv_bcicdol_orderNo);
        tvOrder.setText(item.getOrderNo());
        RecyclerView productList = helper.getView(R.id.rv_bcicdol_product_list);
        // Unlike the outer order list, this nested list keeps the default layout manager with
        // scrolling enabled.
        productList.setLayoutManager(new LinearLayoutManager(productList.getContext()));
        PreCheckCustomerDescriptionOrderProductAdapter adapter = new PreCheckCustomerDescriptionOrderProductAdapter();
        productList.setAdapter(adapter);
        // When checkNotNull rejects the product list, the new adapter stays empty, so a recycled
        // row shows no products from its earlier item.
        if (CheckNull.checkNotNull(item.getProductList())) {
            adapter.setNewData(item.getProductList());
        }
    }
}
