/*
 * Lists plain strings as drop-down rows and highlights the row whose adapter position equals
 * selectPosition, using a tinted background and the configured primary text colour.
 * setSelectPosition only stores the index, so the caller has to refresh the list before the change
 * shows.
 */
package com.dortemex.android.business.checkcar.online2.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;

public class OnlineCheckCarDropDowmAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int selectPosition = -1;

    public OnlineCheckCarDropDowmAdapter() {
        super(R.layout.business_checkcar_item_text);
    }

    public void setSelectPosition(int position) {
        this.selectPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
        if (selectPosition == helper.getAdapterPosition()) {
            helper.setBackgroundColor(R.id.item_view, Color.parseColor("#F0F6FF"));
            helper.setTextColor(R.id.tv_name, Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
        } else {
            helper.setBackgroundColor(R.id.item_view, Color.parseColor("#FFFFFF"));
            helper.setTextColor(R.id.tv_name, Color.parseColor("#000000"));
        }
    }
}
