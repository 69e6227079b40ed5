/*
 * Adapter for a row of dialog buttons that highlights the first button unless it reads "取消". It
 * registers each button as a child click target, so taps arrive through the adapter's item-child
 * click listener.
 */
package com.dortemex.android.platform.dialog.adapter;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.platform.dialog.R;
import com.dortemex.android.platform.dialog.model.MultiCheckButtonModel;

public class MultiCheckDialogButtonAdapter<T extends MultiCheckButtonModel> extends BaseQuickAdapter<T, BaseViewHolder> {


    public MultiCheckDialogButtonAdapter() {
        super(R.layout.platform_dialog_item_multi_check_dialog_button);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        helper.setText(R.id.btn, item.getButtonName());
        // This writes the highlight flag into the item itself, so the flag stays set after
        // rebinding; a later row never clears it.
        if (helper.getAdapterPosition() == 0 && !TextUtils.equals("取消", item.getButtonName())) {
            item.setNeedHighLight(true);
        }
        if (item.isNeedHighLight()) {
            helper.setTextColor(R.id.btn, ContextCompat.getColor(mContext, R.color.platform_dialog_th_lanhu_head_colors));
        } else {
            helper.setTextColor(R.id.btn, ContextCompat.getColor(mContext, R.color.platform_dialog_th_color_gray_33));
        }

        helper.addOnClickListener(R.id.btn);
    }
}
