/*
 * Renders a left-hand category list in which one row is highlighted as selected and each row can
 * show a count badge. Selection lives in each SelectItemModel's isSelected flag.
 * setSelectedPosition flips that flag on the old and new rows and asks for just those two rows to
 * rebind. convert then reads the flag to pick the text colour, the row background and the
 * indicator bar. setListData must be called before setSelectedPosition, because the latter indexes
 * into that list.
 */
package com.dortemex.android.business.checkcar.online2.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.online2.model.SelectItemModel;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;

import java.util.List;

/**
 * 左侧adapter
 */
public class LeftAdapter extends BaseQuickAdapter<SelectItemModel, BaseViewHolder> {
    /**
     * Index of the row currently flagged as selected; it starts at 0, so the first
     * setSelectedPosition call clears row 0's flag.
     */
    private int mSelectedPosition;

    protected List<SelectItemModel> mListData;

    public void setListData(List<SelectItemModel> listData) {
        this.mListData = listData;
    }

    public LeftAdapter() {
        super(R.layout.recyclerview_item_search_sort_left);
    }

    public void setSelectedPosition(int selectedPosition) {
        // The old row is cleared before the new one is set, so selecting the same index twice
        // leaves it selected; an index outside the list throws.
        mListData.get(mSelectedPosition).isSelected = false;
        notifyItemChanged(mSelectedPosition);
        mListData.get(selectedPosition).isSelected = true;
        notifyItemChanged(selectedPosition);
        mSelectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectItemModel item) {
        RelativeLayout rl_left = helper.getView(R.id.rl_left);
        TextView tv_left = helper.getView(R.id.tv_left);
        tv_left.setTextColor(Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
        tv_left.setText(item.name);
        tv_left.setTextColor(item.isSelected ? Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()) : ContextCompat.getColor(mContext, R.color.color_354154));
        rl_left.setBackgroundColor(item.isSelected ? ContextCompat.getColor(mContext, R.color.white) : ContextCompat.getColor(mContext, R.color.color_f4f5f7));
        View view = helper.getView(R.id.view);
        view.setBackgroundColor(Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
        view.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);

        ButtonBgUi bt_count = helper.getView(R.id.bt_count);
        int checkCount = item.checkCount;
        // A count of 0 hides the badge, 1 to 99 shows the number, and larger counts such as 150
        // show "99+".
        if (checkCount == 0) {
            bt_count.setVisibility(View.GONE);
        } else {
            bt_count.setVisibility(View.VISIBLE);
            if (checkCount > 99) {
                bt_count.setText("99+");
            } else {
                bt_count.setText(checkCount + "");
            }
        }
    }
}
