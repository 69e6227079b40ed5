/*
 * Immutable action-sheet item: the constructor fixes all four values and the getters only read
 * them. The int color is stored without any check.
 */
package com.dortemex.android.lib.uikit.actionSheet;

/**
 * ActionSheet 的一项：文字、是否可点、文字颜色、是否加粗。
 */
public class THActionSheetModel {

    private String mButtonText;
    private boolean mEnable;
    private int mButtonTextColor;
    private boolean mBold;

    public THActionSheetModel(String buttonText, boolean enable, int buttonTextColor, boolean bold) {
        mButtonText = buttonText;
        mEnable = enable;
        mButtonTextColor = buttonTextColor;
        mBold = bold;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public int getButtonTextColor() {
        return mButtonTextColor;
    }

    public boolean isBold() {
        return mBold;
    }
}
