/*
 * Wraps the display text of a single suggested input immutably; nothing else is stored.
 */
package com.dortemex.android.lib.uikit.keyboard.model;

/**
 * 键盘上方的推荐输入词。
 */
public class THKeyboardRecommendInputModel {

    private final String mShowText;

    public THKeyboardRecommendInputModel(String showText) {
        mShowText = showText;
    }

    public String getShowText() {
        return mShowText;
    }
}
