/*
 * Subclass with no changes of its own: it looks and behaves exactly like THNewTagView, starting
 * blue.
 */
package com.dortemex.android.lib.uikit.tag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标签（与 THNewTagView 同样式）。
 */
public class THTagView extends THNewTagView {

    public THTagView(Context context) {
        super(context);
    }

    public THTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
