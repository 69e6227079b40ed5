/*
 * A plain rule view. The color is applied directly as the background color, and the thickness is
 * enforced in onMeasure from the stored size. The width follows the parent's measure spec.
 */
package com.dortemex.android.lib.uikit.divider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * 分割线：颜色（gray50/100/200）和粗细（细 0.5dp / 粗 8dp）可设，宽度由布局决定。
 */
public class THDividerView extends View {

    /**
     * Only the size is kept as a field. The color is not stored, because it lives entirely in the
     * background.
     */
    private THDividerSize mDividerSize = THDividerSize.THIN;

    public THDividerView(Context context) {
        this(context, null);
    }

    public THDividerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so every instance starts as GRAY_100.
        setDividerColor(THDividerColor.GRAY_100);
    }

    public void setDividerColor(THDividerColor color) {
        // A null color is ignored, and the previous background stays.
        if (color == null) {
            return;
        }
        int value;
        switch (color) {
            case GRAY_50:
                // GRAY_50 uses a fixed ARGB literal, while the other two colors come from THColor.
                value = 0xFFFAFAFB;
                break;
            case GRAY_200:
                value = THColor.getInstance().getGray200();
                break;
            default:
                value = THColor.getInstance().getGray100();
                break;
        }
        setBackgroundColor(value);
    }

    public void setDividerSize(THDividerSize size) {
        if (size == null) {
            return;
        }
        mDividerSize = size;
        // requestLayout is required because the height is computed in onMeasure. invalidate alone
        // would redraw at the old height.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // THICK is 8dp. THIN is 0.5dp, raised to at least 1px in case it converts to 0. The height
        // ignores heightMeasureSpec, so a layout_height set in XML has no effect.
        int height = mDividerSize == THDividerSize.THICK ? THUiKitDensityUtil.dp2px(8) : Math.max(1, THUiKitDensityUtil.dp2px(0.5f));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
