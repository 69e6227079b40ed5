/*
 * Binds each scanned code in the list to one row of adapter_scan_code_item_list, with a selection
 * icon, a numbered label and the code text. The icon glyph and its colour are chosen again on
 * every bind from the item's selected flag. Toggling that flag and refreshing the row is enough to
 * redraw it.
 */
package com.talvivia.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvivia.R;
import com.talvivia.model.HaiWeiScanModelInfo;
import com.dortemex.android.lib.uikit.textview.THTextView;

import java.util.List;

public class ScanCodeItemAdapter extends BaseQuickAdapter<HaiWeiScanModelInfo, BaseViewHolder> {

    public ScanCodeItemAdapter(List<HaiWeiScanModelInfo> data) {
        super(R.layout.adapter_scan_code_item_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HaiWeiScanModelInfo item) {
        THTextView scanSelIcon = helper.getView(R.id.tv_ascil_select_icon);
        if (item.isSelected()) {
            scanSelIcon.setText(mContext.getResources().getString(R.string.uikit_icon_xianxing_danxuan_xuanzhong));
            scanSelIcon.setTextColor(mContext.getResources().getColor(R.color.blue500));
        } else {
            scanSelIcon.setText(mContext.getResources().getString(R.string.uikit_icon_xianxing_danxuan_weixuan));
            scanSelIcon.setTextColor(mContext.getResources().getColor(R.color.gray300));
        }
        // The label is numbered from 1 by layout position, so position 0 shows 1 and position 4
        // shows 5.
        helper.setText(R.id.tv_ascil_code_tips, String.format("结果%s：", (helper.getLayoutPosition() + 1)));
        helper.setText(R.id.tv_ascil_code, item.getScanCode());
    }
}
