/*
 * Data for one tag in THTagBar: fixed text plus a selected flag that starts false and is changed
 * by the bar.
 */
package com.dortemex.android.lib.uikit.tabselect.model;

/**
 * 标签栏的一项：文字和是否选中。
 */
public class THTagBarModel {

    private String mText;
    private boolean mSelected;

    public THTagBarModel(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
