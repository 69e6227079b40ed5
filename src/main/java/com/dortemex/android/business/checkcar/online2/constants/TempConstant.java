/*
 * Holds mutable static state for the whole process; the focus position stays
 * RecyclerView.NO_POSITION until some code assigns it.
 */
package com.dortemex.android.business.checkcar.online2.constants;

import android.text.TextWatcher;

import androidx.recyclerview.widget.RecyclerView;

public class TempConstant {

    //临时记录当前编辑的output item的值
    public static TextWatcher textWatcher;
    //临时记录已聚焦的content的所在元素位置
    public static int tempEditFocusPosition = RecyclerView.NO_POSITION;
}
