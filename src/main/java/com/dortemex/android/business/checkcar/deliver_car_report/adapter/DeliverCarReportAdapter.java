/*
 * Binds one row per delivery check section. Each row shows the section name, a nested list of its
 * results, and labels whose visibility depends on whether that list is empty, on the signature
 * URL, on the ignore flag and on the check status. The signStatus code picks the sign label text
 * and color. The ids of the detail, undo and row views are registered so the host's child-click
 * listener receives those taps.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.adapter;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.deliver_car_report.model.DeliverCarReportListModel;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;

public class DeliverCarReportAdapter extends BaseQuickAdapter<DeliverCarReportListModel, BaseViewHolder> {

    public DeliverCarReportAdapter() {
        super(R.layout.item_deliver_car_report);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliverCarReportListModel item) {
        helper.setText(R.id.tv_check_name, item.getCheckName());
        RecyclerView rvCheckResult = helper.getView(R.id.rv_check_result);
        rvCheckResult.setLayoutManager(new LinearLayoutManager(mContext));
        // Each bind creates a new inner adapter, so a recycled row never keeps the previous
        // section's results.
        DeliverCarReportCheckResultAdapter mCheckResultAdapter = new DeliverCarReportCheckResultAdapter();

        rvCheckResult.setAdapter(mCheckResultAdapter);
        mCheckResultAdapter.setNewData(item.getItemList());
        // setGone(id, true) shows the view. getItemList() must not be null, or isEmpty throws. An
        // empty list shows only the undo label. A non-empty list shows the signature image when a
        // URL exists, and the "sign" label when it does not.
        helper.setGone(R.id.tv_check_undo, item.getItemList().isEmpty());
        helper.setGone(R.id.iv_check_sign, !item.getItemList().isEmpty() &&
                !TextUtils.isEmpty(item.getUserSignUrl()));
        helper.setGone(R.id.ll_cus_sign, !item.getItemList().isEmpty() &&
                !item.isUserIgnore());
        helper.setGone(R.id.tv_check_detail, item.getCheckStatus() == 1 &&
                !item.isUserIgnore());
        helper.setGone(R.id.tv_check_cus_sign, !item.getItemList().isEmpty() &&
                TextUtils.isEmpty(item.getUserSignUrl()));

        // 签字状态 1 待签字确认 2 不显示文字 3 无需签字
        if (item.getSignStatus() == 1) {
            helper.setText(R.id.tv_check_cus_sign, "待签字确认");
            helper.setTextColor(R.id.tv_check_cus_sign, ContextCompat.getColor(mContext,
                    R.color.text_home_num_color));
        } else if (item.getSignStatus() == 2) {
            helper.setText(R.id.tv_check_cus_sign, "");
        } else if (item.getSignStatus() == 3) {
            helper.setText(R.id.tv_check_cus_sign, "无需签字");
            helper.setTextColor(R.id.tv_check_cus_sign, ContextCompat.getColor(mContext, R.color.text_label_color));
        }


        if (!TextUtils.isEmpty(item.getUserSignUrl())) {
            ImageLoaderUtils.INSTANCE.displayBanner(helper.getView(R.id.iv_check_sign), item.getUserSignUrl());
        } else {
            // Resource 0 clears the image, so a recycled row does not show another section's
            // signature.
            helper.setImageResource(R.id.iv_check_sign, 0);
        }

        helper.addOnClickListener(R.id.tv_check_detail);
        helper.addOnClickListener(R.id.tv_check_undo);
        helper.addOnClickListener(R.id.ll_check);
    }
}
