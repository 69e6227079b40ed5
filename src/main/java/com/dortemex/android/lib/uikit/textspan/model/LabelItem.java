/*
 * Immutable data for one label: a code, display text and the click listener to call, all fixed at
 * construction and exposed only through getters.
 */
package com.dortemex.android.lib.uikit.textspan.model;

import com.dortemex.android.lib.uikit.textspan.listener.OnLabelClickListener;

/**
 * 标签组的一项：编码、文字和点击回调。
 */
public class LabelItem {

    private String mCode;
    private String mText;
    private OnLabelClickListener mOnClickListener;

    public LabelItem(String code, String text, OnLabelClickListener onClickListener) {
        mCode = code;
        mText = text;
        mOnClickListener = onClickListener;
    }

    public String getCode() {
        return mCode;
    }

    public String getText() {
        return mText;
    }

    public OnLabelClickListener getOnClickListener() {
        return mOnClickListener;
    }
}
