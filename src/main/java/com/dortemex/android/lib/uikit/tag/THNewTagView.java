/*
 * Small rounded label with colored text on a lighter background of the same hue. The constructor
 * fixes 10 sp text and tight padding, then applies BLUE. setTagColorType can be called again at
 * any time to swap text color and background together.
 */
package com.dortemex.android.lib.uikit.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagColorType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

/**
 * 小标签：浅色底、同色系文字，颜色由 THTagColorType 决定（默认蓝）。
 */
public class THNewTagView extends THTextView {

    public THNewTagView(Context context) {
        this(context, null);
    }

    public THNewTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        int h = THUiKitDensityUtil.dp2px(4);
        setPadding(h, THUiKitDensityUtil.dp2px(1), h, THUiKitDensityUtil.dp2px(1));
        // Applied in the constructor, so a fresh view is blue before any caller picks a color.
        setTagColorType(THTagColorType.BLUE);
    }

    public void setTagText(String text) {
        setText(text);
    }

    public void setTagColorType(THTagColorType type) {
        THColor color = THColor.getInstance();
        int text;
        int bg;
        // A null type falls back to BLUE, the same as the default branch.
        switch (type == null ? THTagColorType.BLUE : type) {
            case RED:
                text = color.getRed500();
                bg = color.getRed50();
                break;
            case ORANGE:
                text = color.getOrange500();
                // Orange and green backgrounds are literal ARGB values rather than THColor
                // getters, unlike the other colors.
                bg = 0xFFFFF4E6;
                break;
            case GREEN:
                text = color.getGreen500();
                bg = 0xFFE8F8F0;
                break;
            case GRAY:
                text = color.getGray500();
                bg = color.getGray100();
                break;
            default:
                text = color.getBlue500();
                bg = color.getBlue50();
                break;
        }
        setTextColor(text);
        // Builds a new rounded drawable with 2 dp corners on every call, replacing the previous
        // background.
        setBackground(THUiKitShapeUtil.getDrawable(THUiKitDensityUtil.dp2px(2), bg, 0, 0));
    }
}
