/*
 * A bottom popup that hosts independent scroll wheels. setNotLinkData builds a fresh horizontal
 * row with one THWheelView per list and installs it with setCustomView. getResult reads only the
 * first wheel, so it returns null until setNotLinkData has supplied at least one column.
 */
package com.dortemex.android.lib.uikit.picker.scrollpicker;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部滚轮选择器：setNotLinkData 的每个列表一列，各列互不联动。getResult 为第一列的选中项。
 */
public class THScrollPicker extends com.dortemex.android.lib.uikit.popup.THBottomPopup {

    private final Context mContext;
    /**
     * The wheels are kept in column order, so index 0 is the leftmost column read by getResult.
     */
    private final List<THWheelView> mWheels = new ArrayList<>();

    public THScrollPicker(Context context) {
        mContext = context;
    }

    public void setNotLinkData(List<List<String>> data) {
        // Each call starts from scratch and replaces the popup's content, so columns from an
        // earlier call do not remain.
        mWheels.clear();
        LinearLayout columns = new LinearLayout(mContext);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        int padding = THUiKitDensityUtil.dp2px(16);
        columns.setPadding(padding, 0, padding, 0);
        // Null data leaves an empty row, and getResult then returns null.
        if (data != null) {
            for (List<String> column : data) {
                THWheelView wheel = new THWheelView(mContext);
                wheel.setDataList(column);
                mWheels.add(wheel);
                // Zero width with weight 1 splits the space evenly; three lists give three
                // columns, each a third of the width inside the 16dp side padding.
                columns.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        setCustomView(columns);
    }

    /** 第一列的选中项，无数据时为 null */
    public String getResult() {
        return mWheels.isEmpty() ? null : mWheels.get(0).getResult();
    }
}
