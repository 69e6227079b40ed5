/*
 * Adds no fields or overrides to THMultiCellView; each constructor only forwards its arguments, so
 * any change to xml reading, layout or updating belongs in the parent class.
 */
package com.dortemex.android.lib.uikit.cell;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 单行单元格：与多行单元格同样式，只用标题行（可带箭头），副标题不设置即不显示。
 */
public class THSingleCellView extends THMultiCellView {

    public THSingleCellView(Context context) {
        super(context);
    }

    public THSingleCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public THSingleCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
