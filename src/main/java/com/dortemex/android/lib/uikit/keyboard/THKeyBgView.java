/*
 * Paints the key preview background with a single shadowed paint as two overlapping rounded
 * rectangles. The first is a full-width bubble over the top 55% of the view. The second is a stem
 * over the bottom 55%, placed left, center or right. changeView stores the stem width and side,
 * then redraws.
 */
package com.dortemex.android.lib.uikit.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * 按键放大预览的底：上半部为放大的气泡，下半部为与按键同宽的柄，柄按方向贴左、居中或贴右
 * （RIGHT 时柄在右，用于键盘最右侧的键）。
 */
public class THKeyBgView extends View {

    /**
     * 预览气泡相对按键的方向（键在键盘最左/最右时气泡向内偏）。
     */
    public enum KeyboardPopDirection {
        LEFT,
        CENTER,
        RIGHT
    }

    /**
     * Both shapes share this paint, so they have the same fill and shadow and read as one outline.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mKeyWidth;
    private KeyboardPopDirection mDirection = KeyboardPopDirection.CENTER;

    public THKeyBgView(Context context) {
        this(context, null);
    }

    public THKeyBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(THColor.getInstance().getWhite100());
        // A 2dp blur, offset 1dp downward, using THColor's black12.
        mPaint.setShadowLayer(THUiKitDensityUtil.dp2px(2), 0, THUiKitDensityUtil.dp2px(1), THColor.getInstance().getBlack12());
    }

    /** width 为按键宽度（px） */
    public void changeView(int width, KeyboardPopDirection direction) {
        mKeyWidth = width;
        // A null direction becomes CENTER, so onDraw's switch always has a value.
        mDirection = direction == null ? KeyboardPopDirection.CENTER : direction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = THUiKitDensityUtil.dp2px(6);
        // A stem width of 0 or less, as before changeView runs, falls back to half the view width.
        // Larger widths are clamped to the view width. For w=150: key 100 gives 100, and key 0
        // gives 75.
        float keyWidth = mKeyWidth > 0 ? Math.min(mKeyWidth, w) : w / 2;
        // The bubble ends at 55% of the height and the stem starts at 45%. That overlap covers the
        // rounded corners where the two shapes meet.
        canvas.drawRoundRect(new RectF(0, 0, w, h * 0.55f), radius, radius, mPaint);
        float left;
        switch (mDirection) {
            case RIGHT:
                // RIGHT puts the stem's right edge on the view's edge. For w=150 and keyWidth=100,
                // left=50; CENTER would give 25.
                left = w - keyWidth;
                break;
            case LEFT:
                left = 0;
                break;
            default:
                left = (w - keyWidth) / 2;
                break;
        }
        canvas.drawRoundRect(new RectF(left, h * 0.45f, left + keyWidth, h), radius, radius, mPaint);
    }
}
