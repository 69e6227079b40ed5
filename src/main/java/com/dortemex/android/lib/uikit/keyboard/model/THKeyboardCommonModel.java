/*
 * Describes one key immutably and implements the adapter library's MultiItemEntity, so the adapter
 * can pick a layout from getItemType. THKeyboardView creates these objects and reads the type both
 * for span size and for click routing.
 */
package com.dortemex.android.lib.uikit.keyboard.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 键盘上的一个键。itemType：0 数字，1 字母/省份，2 宽字母，3 删除，4 确认，5 隐藏的确认占位。
 */
public class THKeyboardCommonModel implements MultiItemEntity {

    private final String mShowText;
    private final int mItemType;
    /**
     * false disables the key: THKeyboardView skips onSelect for it and skips its preview.
     */
    private final boolean mEnable;
    private final boolean mVisible;

    public THKeyboardCommonModel(String showText, int itemType, boolean enable, boolean visible) {
        mShowText = showText;
        mItemType = itemType;
        mEnable = enable;
        mVisible = visible;
    }

    public String getShowText() {
        return mShowText;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }
}
