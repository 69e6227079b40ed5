/*
 * Holds one dialog button's label, optional color, optional typeface and click callback, which
 * THDialog reads back through the getters. The two shorter constructors delegate to the
 * four-argument one and pass null for whatever they omit.
 */
package com.dortemex.android.lib.uikit.dialog.model;

import android.graphics.Typeface;

import com.dortemex.android.lib.uikit.dialog.THDialog;

/**
 * 弹框按钮：文字、颜色、字体和点击回调。颜色为 null 时按位置取默认色（最后一个为主题色）。
 */
public class THDialogButtonModel {

    /**
     * 点击回调（与 THDialog.OnDialogButtonClickListener 相同）。
     */
    public interface LISTENER extends THDialog.OnDialogButtonClickListener {
    }

    private String mDialogButtonName;
    /**
     * This is a boxed Integer so that null can mean "no explicit color". A primitive int could not
     * tell that apart from a real ARGB value such as 0.
     */
    private Integer mDialogButtonColor;
    private Typeface mDialogButtonTypeface;
    private THDialog.OnDialogButtonClickListener mListener;

    public THDialogButtonModel(String dialogButtonName, THDialog.OnDialogButtonClickListener listener) {
        // Leaves the color and typeface unset (null), so the dialog's positional default decides
        // the color.
        this(dialogButtonName, null, null, listener);
    }

    public THDialogButtonModel(String dialogButtonName, Integer dialogButtonColor, THDialog.OnDialogButtonClickListener listener) {
        this(dialogButtonName, dialogButtonColor, null, listener);
    }

    public THDialogButtonModel(String dialogButtonName, Integer dialogButtonColor, Typeface typeface, THDialog.OnDialogButtonClickListener listener) {
        mDialogButtonName = dialogButtonName;
        mDialogButtonColor = dialogButtonColor;
        mDialogButtonTypeface = typeface;
        mListener = listener;
    }

    public String getDialogButtonName() {
        return mDialogButtonName;
    }

    public Integer getDialogButtonColor() {
        return mDialogButtonColor;
    }

    public Typeface getDialogButtonTypeface() {
        return mDialogButtonTypeface;
    }

    public THDialog.OnDialogButtonClickListener getListener() {
        return mListener;
    }
}
