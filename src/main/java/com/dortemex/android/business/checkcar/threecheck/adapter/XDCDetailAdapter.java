/*
 * Binds battery result rows: name, value and an optional value colour. It also hides the divider
 * under the last check-result row and alternates row backgrounds by position.
 */
package com.dortemex.android.business.checkcar.threecheck.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.threecheck.model.XDCResultModel;

public class XDCDetailAdapter extends BaseQuickAdapter<XDCResultModel, BaseViewHolder> {

    /**
     * Count of check-result rows placed ahead of the check-value rows; 0 means no divider is
     * hidden.
     */
    private int resultNum;

    public XDCDetailAdapter(int num) {
        super(R.layout.item_xdc_result);
        resultNum = num;
    }

    @Override
    protected void convert(BaseViewHolder helper, XDCResultModel item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_value, item.getValue());
        // An empty or null colour keeps the layout's default text colour.
        if (!TextUtils.isEmpty(item.getColor())) {
            helper.setTextColor(R.id.tv_value, Color.parseColor(item.getColor()));
        }
        // Example: resultNum 2 hides the divider at position 1, the last result row before the
        // values.
        if (resultNum != 0 && resultNum == helper.getAdapterPosition() + 1) {
            helper.setGone(R.id.iv_divide, true);
        }
        int i = helper.getAdapterPosition();
        // Odd positions get a light grey and even ones white, giving striped rows.
        if (i % 2 != 0) {
            helper.setBackgroundColor(R.id.ll_item_result, Color.parseColor("#FAFAFA"));
        } else {
            helper.setBackgroundColor(R.id.ll_item_result, Color.parseColor("#FFFFFF"));
        }
    }
}
