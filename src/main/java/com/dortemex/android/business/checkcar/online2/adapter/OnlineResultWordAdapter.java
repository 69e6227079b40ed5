package com.dortemex.android.business.checkcar.online2.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.model.OnlineResultInfo;
import com.dortemex.android.lib.util.CheckNull;

import java.util.List;

/**
 * 结果词
 */
public class OnlineResultWordAdapter extends BaseQuickAdapter<OnlineResultInfo, BaseViewHolder> {

    /**
     * -1 means no word is selected.
     */
    private int mSelectedPosition = -1;

    public OnlineResultWordAdapter() {
        super(R.layout.business_checkcar_online_result_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, OnlineResultInfo item) {
        holder.setText(R.id.qrb_item_text, item.getText());

        QMUIRoundButton word = holder.getView(R.id.qrb_item_text);
        QMUIRoundButtonDrawable wordBg = (QMUIRoundButtonDrawable) word.getBackground();

        if (holder.getAdapterPosition() == mSelectedPosition) {
            wordBg.setBgData(ContextCompat.getColorStateList(mContext, R.color.color_E2E8FB));
            // The stroke width is passed as a raw 1, not converted with dip2px.
            wordBg.setStrokeData(1, ContextCompat.getColorStateList(mContext, R.color.color_345DDE));
            word.setTextColor(ContextCompat.getColor(mContext, R.color.color_345DDE));
        } else {
            wordBg.setBgData(ContextCompat.getColorStateList(mContext, R.color.th_color_F1F2F5));
            wordBg.setStrokeData(1, ContextCompat.getColorStateList(mContext, R.color.color_969CA6));
            word.setTextColor(ContextCompat.getColor(mContext, R.color.color_969CA6));
        }
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Only stores the index; unlike updateSelectedPosition it redraws nothing, so the caller must
     * notify the adapter.
     */
    public void setSelectedPosition(int mSelectedPosition) {
        this.mSelectedPosition = mSelectedPosition;
    }

    /**
     * Moves the highlight and redraws only the old and new rows, e.g. moving from 2 to 5 redraws
     * rows 2 and 5. Null or empty data and positions outside 0..size-1 are ignored.
     */
    public void updateSelectedPosition(int position) {
        List<OnlineResultInfo> data = getData();
        if (CheckNull.checkNotNull(data)) {

            if (position >= 0 && position < data.size()) {
                int lastSelectedPosition = mSelectedPosition;
                mSelectedPosition = position;
                // The old index is range-checked because it may still be -1 or lie past the end of
                // a shrunk list.
                if (lastSelectedPosition >= 0 && lastSelectedPosition < data.size()) {
                    notifyItemChanged(lastSelectedPosition);
                }
                notifyItemChanged(position);
            }
        }
    }
}
