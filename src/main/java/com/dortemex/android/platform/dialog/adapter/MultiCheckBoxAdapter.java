/*
 * Adapter for a checkbox list row that shows each item's text and a selected or unselected icon.
 * In multi-select mode the icon follows each item's own checked flag. In single-select mode it is
 * selected only on the row whose adapter position equals selectedPos, so callers change
 * selectedPos and then refresh the list. When hasOther is set, the last row is treated as the
 * 'other' row and its divider is hidden.
 */
package com.dortemex.android.platform.dialog.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortemex.android.platform.dialog.R;
import com.dortemex.android.platform.dialog.model.MultiCheckItem;

public class MultiCheckBoxAdapter<T extends MultiCheckItem> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * 是否多选
     */
    boolean isMultiCheck;
    /**
     * 是否存在'其他', 如果存在,最后一项为'其他'
     */
    boolean hasOther;
    /**
     * 选中项position 索引
     */
    int selectedPos;

    public boolean isMultiCheck() {
        return isMultiCheck;
    }

    public void setMultiCheck(boolean multiCheck) {
        isMultiCheck = multiCheck;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * Single-select, right-check layout, no 'other' row, because useDefaultLayout is false.
     */
    public MultiCheckBoxAdapter() {
        this(false, false, false);
    }

    public MultiCheckBoxAdapter(boolean hasOther) {
        this(false, false, hasOther);
    }


    public MultiCheckBoxAdapter(boolean isMultiCheck, boolean useDefaultLayout, boolean hasOther) {
        // useDefaultLayout true picks the default item layout; false picks the right-check
        // variant.
        super(useDefaultLayout ? R.layout.platform_dialog_item_multi_check_dialog : R.layout.platform_dialog_item_multi_check_dialog_right_check);
        this.isMultiCheck = isMultiCheck;
        this.hasOther = hasOther;
        if (!isMultiCheck) {
            selectedPos = -1;
        }
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        helper.setText(R.id.tv_select_type, item.getValue());
        if (isMultiCheck) {
            if (item.isChecked()) {
                helper.setImageResource(R.id.iv_select_type, R.drawable.platform_dialog_icon_selected);
            } else {
                helper.setImageResource(R.id.iv_select_type, R.drawable.platform_dialog_icon_unselect);
            }
        } else {
            if (helper.getAdapterPosition() == selectedPos) {
                helper.setImageResource(R.id.iv_select_type, R.drawable.platform_dialog_icon_selected);
            } else {
                helper.setImageResource(R.id.iv_select_type, R.drawable.platform_dialog_icon_unselect);
            }
        }

        // The divider is hidden only on the final row when hasOther is set; every other row shows
        // it.
        if (hasOther && helper.getAdapterPosition() == getData().size() - 1) {
            helper.setGone(R.id.line, false);
        } else {
            helper.setGone(R.id.line, true);
        }
    }
}
