/*
 * Shows a customer-requirement checklist with two row layouts. Type 1 is a checkbox with a name.
 * Type 0 also lists the orders bound to that requirement through a nested adapter. Checkbox and
 * bind-order taps go to the adapter's child-click listener, while the expand/collapse button is
 * handled here. One mIsShrink flag and one mOrderAdapter field serve every order row: binding a
 * row that has orders replaces mOrderAdapter, and a tap on the toggle first re-reads the tapped
 * row's nested adapter so that updateShrinkStyle fills that row. Rows with more than two orders
 * show the first two when collapsed and all of them when expanded.
 */
package com.dortemex.android.business.checkcar.precheck5.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck5.model.CustomerRequireItemModel;
import com.dortemex.android.lib.uikit.button.THTextButton;
import com.dortemex.android.lib.uikit.choosebutton.THCheckBoxView;
import com.dortemex.android.lib.uikit.divider.THDividerView;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.CheckNull;

public class PreCheckCustomerDescriptionAdapter extends BaseMultiItemQuickAdapter<CustomerRequireItemModel, BaseViewHolder> {
    /**
     * Starts collapsed. Because it is a single field, flipping it on any row also sets the state
     * applied to order rows bound afterwards.
     */
    private boolean mIsShrink = true;
    /**
     * Nested adapter of the most recently bound or toggled order row; updateShrinkStyle fills this one.
     */
    private PreCheckCustomerDescriptionOrderAdapter mOrderAdapter;

    public PreCheckCustomerDescriptionAdapter() {
        super(null);
        // The view type returned by each item picks one of these two layouts; convert fills only
        // these two types.
        addItemType(0, R.layout.business_checkcar_item_customer_description_order);
        addItemType(1, R.layout.business_checkcar_item_customer_description_common);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerRequireItemModel item) {
        if (helper.getItemViewType() == 1) {
            showCommonItem(helper, item);
        } else if (helper.getItemViewType() == 0) {
            showOrderItem(helper, item);
        }
    }

    private void showCommonItem(BaseViewHolder helper, CustomerRequireItemModel item) {
        if (item != null) {
            THCheckBoxView thCheckBoxView = helper.getView(R.id.cbv_bcicdc_check_box);
            THTextView thTextView = helper.getView(R.id.tv_bcicdc_tag_name);
            thCheckBoxView.setButtonSelected(item.isChoose());
            thTextView.setText(item.getName());
            helper.addOnClickListener(R.id.cbv_bcicdc_check_box );
        }
    }

    private void showOrderItem(BaseViewHolder helper, CustomerRequireItemModel item) {
        if (item != null) {
            THCheckBoxView thCheckBoxView = helper.getView(R.id.cbv_bcicdo_check_box);
            THTextView thTvName = helper.getView(R.id.tv_bcicdo_tag_name);
            THTextView thTvNoOrder = helper.getView(R.id.tv_bcicdo_no_order);
            LinearLayout llOrderLayout = helper.getView(R.id.ll_bcicdo_order_view);
            THDividerView dvLine = helper.getView(R.id.dv_bcicdo_line);
            THTextButton tbShrink = helper.getView(R.id.tb_bcicdo_shrink);
            THTextButton tbBindOrder = helper.getView(R.id.tv_bcicdo_bind_order);
            // 设置点击事件，确定选中后 绑单按钮可点击
            helper.addOnClickListener(R.id.cbv_bcicdo_check_box);
            // 设置绑单
            helper.addOnClickListener(R.id.tv_bcicdo_bind_order);
            // The listener is replaced on every bind so it captures this row's holder and item.
            tbShrink.setOnClickListener(view -> {
                mIsShrink = !mIsShrink;
                RecyclerView tappedRecycleView = helper.getView(R.id.rv_bcicdo_order_list);
                // Uses the tapped row's own nested adapter, since mOrderAdapter may belong to
                // whichever row was bound last.
                mOrderAdapter = (PreCheckCustomerDescriptionOrderAdapter) tappedRecycleView.getAdapter();
                updateShrinkStyle(tbShrink, item);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            // The bind-order button stays disabled until the requirement is checked.
            tbBindOrder.setButtonEnabled(item.isChoose());
            thCheckBoxView.setButtonSelected(item.isChoose());
            thTvName.setText(item.getName());
            if (CheckNull.checkNotNull(item.getBindOrderList())) {
                thTvNoOrder.setVisibility(View.GONE);
                llOrderLayout.setVisibility(View.VISIBLE);
                RecyclerView orderRecycleView = helper.getView(R.id.rv_bcicdo_order_list);
                // Vertical scrolling is turned off so the nested order list does not scroll on its
                // own inside the outer list.
                orderRecycleView.setLayoutManager(new LinearLayoutManager(orderRecycleView.getContext()) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                // A fresh nested adapter is created on each bind, so a recycled row never keeps
                // the orders of the item it showed before.
                mOrderAdapter = new PreCheckCustomerDescriptionOrderAdapter();
                orderRecycleView.setAdapter(mOrderAdapter);
                // Only more than two orders need the toggle and divider; with two or fewer, the
                // full list is shown directly.
                if (item.getBindOrderList().size() > 2) {
                    updateShrinkStyle(tbShrink, item);
                    tbShrink.setVisibility(View.VISIBLE);
                    dvLine.setVisibility(View.VISIBLE);
                } else {
                    mOrderAdapter.setNewData(item.getBindOrderList());
                    tbShrink.setVisibility(View.GONE);
                    dvLine.setVisibility(View.GONE);
                }
            } else {
                thTvNoOrder.setVisibility(View.VISIBLE);
                llOrderLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the toggle's label and icon and fills mOrderAdapter according to mIsShrink. For
     * example, with 5 orders the collapsed state reads "展开其余3个" and shows the first two orders,
     * and the expanded state reads "收起" and shows all five. subList(0, 2) needs at least two
     * orders; the bind path calls this only when there are more than two.
     */
    private void updateShrinkStyle(THTextButton button, CustomerRequireItemModel item) {
        if (CheckNull.checkNotNull(item.getBindOrderList())) {
            if (mIsShrink) {
                button.setButtonText("展开其余" + (item.getBindOrderList().size() - 2) + "个");
                button.setButtonIcon(button.getContext().getResources().getString(R.string.uikit_icon_xianxing_zhankai));
                if (mOrderAdapter != null){
                    mOrderAdapter.setNewData(item.getBindOrderList().subList(0, 2));
                }
            } else {
                button.setButtonText("收起");
                button.setButtonIcon(button.getContext().getResources().getString(R.string.uikit_icon_xianxing_shouqi));
                if (mOrderAdapter != null){
                    mOrderAdapter.setNewData(item.getBindOrderList());
                }
            }
        }
    }
}
