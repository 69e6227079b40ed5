/*
 * Draws a small badge as a text view whose background, padding, font and text rules depend on a
 * badge type: dot, number or text. Construction reads styled attributes, then builds the
 * background, font and text. Later changes to type, colors, radii or text rebuild only what they
 * touch. The overridden setText caps numbers at "99+", records whether a number is a single digit
 * (which picks a circle or a padded pill) and blanks the text for dots.
 */
package com.dortemex.android.lib.uikit.badge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

public class THBadgeView extends AppCompatTextView {
    private Context mContext;

    /**
     * Stored as the int from THBadgeType.getValue(), so every type check compares against those
     * values rather than enum instances.
     */
    private int mBadgeType = 2;
    private int mBadgeTextColor = THColor.getInstance().getWhite100();
    private int mBadgeBackgroundColor = THColor.getInstance().getRed500();
    private int mBadgeBorderColor = THColor.getInstance().getWhite100();

    private GradientDrawable mDrawable;
    /**
     * Set only by setText for numeric text below 10, and read by updateBackgroundAndSize to choose
     * a circle over a padded pill in number mode.
     */
    private boolean isUnitsDigit = false;

    private boolean mIsTextBold = true;

    // 文本型badge 圆角半径
    private int mTopLeftRadius = -1;
    /**
     * A value of -1 means unset: updateBackgroundAndSize then uses its default for that corner
     * instead.
     */
    private int mTopRightRadius = -1;
    private int mBottomLeftRadius = -1;
    private int mBottomRightRadius = -1;

    public THBadgeView(Context context) {
        // Passes null attributes, so init skips the styled-attribute block and keeps the field
        // defaults.
        this(context, null);
    }

    public THBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THBadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THBadgeView);
            if (typedArray != null) {
                mBadgeType = typedArray.getInt(R.styleable.THBadgeView_uikitBadgeType, 2);
                mBadgeTextColor = typedArray.getColor(R.styleable.THBadgeView_uikitBadgeTextColor, getResources().getColor(R.color.white100));
                mBadgeBackgroundColor = typedArray.getColor(R.styleable.THBadgeView_uikitBadgeBackgroundColor, THColor.getInstance().getRed500());
                mBadgeBorderColor = typedArray.getColor(R.styleable.THBadgeView_uikitBadgeBorderColor, THColor.getInstance().getWhite100());
                mIsTextBold = typedArray.getBoolean(R.styleable.THBadgeView_uikitBadgeTextIsBold, true);
                mTopLeftRadius = typedArray.getDimensionPixelOffset(R.styleable.THBadgeView_uikitTextBadgeTopLeftRadius, -1);
                mTopRightRadius = typedArray.getDimensionPixelOffset(R.styleable.THBadgeView_uikitTextBadgeTopRightRadius, -1);
                mBottomLeftRadius = typedArray.getDimensionPixelOffset(R.styleable.THBadgeView_uikitTextBadgeBottomLeftRadius, -1);
                mBottomRightRadius = typedArray.getDimensionPixelOffset(R.styleable.THBadgeView_uikitTextBadgeBottomRightRadius, -1);
                typedArray.recycle();
            }
        }
        // Runs after the attributes are read so the background, font and text reflect the styled
        // type, colors and radii.
        updateView();
        setGravity(Gravity.CENTER);
        this.setTextColor(mBadgeTextColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.uikit_th_sp_10));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Dot badges ignore the measured text size and are forced to a 10dp square, which matches
        // the 10dp circle drawn in updateBackgroundAndSize.
        if (mBadgeType == THBadgeType.DOT.getValue()) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            setMeasuredDimension(size, size);
        }
    }

    /**
     * 设置字体是否加粗
     *
     * @param bold booleanValue
     */
    public void setBadgeTextBold(boolean bold) {
        mIsTextBold = bold;
        updateTextFont();
    }

    private void updateTextFont() {
        if (mContext != null) {
            // Number badges prefer the kit's medium typeface and fall back to bold or regular by
            // mIsTextBold only when the kit returns null. All other types use the flag directly.
            if (mBadgeType == THBadgeType.NUMBER.getValue()) {
                Typeface typeface = THUiKit.getInstance().getTypeface(THFontStyle.TUHU_MEDIUM);
                if (typeface == null) {
                    if (mIsTextBold) {
                        typeface = Typeface.DEFAULT_BOLD;
                    } else {
                        typeface = Typeface.DEFAULT;
                    }
                }
                setTypeface(typeface);
            } else {
                setTypeface(mIsTextBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        }
    }

    /**
     * 设置Badge类型
     *
     * @param type 类型
     */
    public void setBadgeType(THBadgeType type) {
        // A null type is ignored and leaves the current type and view unchanged.
        if (type != null) {
            this.mBadgeType = type.getValue();
            updateView();
        }
    }

    /**
     * 刷新BadgeView
     */
    private void updateView() {
        updateBackgroundAndSize();
        updateTextFont();
        // Re-sets the current text so the overridden setText reapplies the rules for the new type,
        // such as clearing text for a dot or capping a number.
        setText(getText() + "");
    }

    /**
     * 设置BadgeView 背景色,文本色
     *
     * @param borderColor 边框色
     * @param bgColor 背景色
     * @param textColor 文本色
     */
    public void setBadgeColor(int borderColor, int bgColor, int textColor) {
        this.mBadgeBorderColor = borderColor;
        this.mBadgeBackgroundColor = bgColor;
        this.mBadgeTextColor = textColor;
        // Unlike updateView, this does not touch the font or re-run the text rules, because only
        // colors change.
        setTextColor(mBadgeTextColor);
        updateBackgroundAndSize();
    }

    private void updateBackgroundAndSize() {
        // Each call computes sizes in pixels from dp at the current density, then replaces
        // mDrawable and the background. On a density of 2, for example, 1dp is 2px and the 12dp
        // shape is 24px.
        int border1dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        if (mBadgeType == THBadgeType.DOT.getValue()) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            mDrawable = THUiKitShapeUtil.getDrawableCircle(size, mBadgeBackgroundColor, border1dp, mBadgeBorderColor);
        } else if (mBadgeType == THBadgeType.NUMBER.getValue()) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            int padding1dot5 =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());
            int padding3dot5 =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.5f, getResources().getDisplayMetrics());
            // A single digit gets a circle. Two digits or "99+" get the rounded shape with 3.5dp
            // side and 1.5dp vertical padding so the text fits. Padding is set only in the
            // multi-digit branch.
            if (isUnitsDigit) {
                mDrawable = THUiKitShapeUtil.getDrawableCircle(size, mBadgeBackgroundColor, border1dp, mBadgeBorderColor);
            } else {
                mDrawable = THUiKitShapeUtil.getDrawable(size, mBadgeBackgroundColor, border1dp, mBadgeBorderColor);
                setPadding(padding3dot5, padding1dot5, padding3dot5, padding1dot5);
            }
        } else if (mBadgeType == THBadgeType.TEXT.getValue()) {
            int padding4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            int padding0dot5 =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
            int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            int topLeft = mTopLeftRadius == -1 ? radius : mTopLeftRadius;
            int topRight = mTopRightRadius == -1 ? radius : mTopRightRadius;
            // The bottom-left corner defaults to 0, leaving it square, while the other three
            // corners default to 12dp.
            int bottomLeft = mBottomLeftRadius == -1 ? 0 : mBottomLeftRadius;
            int bottomRight = mBottomRightRadius == -1 ? radius : mBottomRightRadius;
            // Each corner appears twice, as its x and y radius, in the order top-left, top-right,
            // bottom-right, bottom-left.
            float[] radiuses = {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
            mDrawable = THUiKitShapeUtil.getDrawable(radiuses, mBadgeBackgroundColor, border1dp, mBadgeBorderColor);
            setPadding(padding4, padding0dot5, padding4, padding0dot5);
        }
        setBackgroundDrawable(mDrawable);
    }

    /**
     * 文本badge圆角半角设置 单位px
     *
     * @param topLeftRadius 左上角
     * @param topRightRadius 右上角
     * @param bottomRightRadius 右下角
     * @param bottomLeftRadius 左下角
     */
    public void setTextBadgeRadius(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        this.mTopLeftRadius = topLeftRadius;
        this.mTopRightRadius = topRightRadius;
        this.mBottomLeftRadius = bottomLeftRadius;
        this.mBottomRightRadius = bottomRightRadius;
        updateBackgroundAndSize();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Only text made entirely of digits is treated as a count. Other text in number mode
        // passes through unchanged, and isUnitsDigit keeps its previous value.
        if (mBadgeType == THBadgeType.NUMBER.getValue() && THUiKitCheckUtil.checkNotNull(text)
                && text.toString().matches("\\d+")) {
            int digit = Integer.parseInt(text.toString());
            // For example, "123" is shown as "99+" and gets the pill shape, while "7" stays as is
            // and gets the circle.
            if (digit > 99) {
                text = "99+";
            }
            isUnitsDigit = digit < 10;
            // Rebuilds the background right away because the digit count may have switched between
            // circle and pill.
            updateBackgroundAndSize();
        } else if (mBadgeType == THBadgeType.DOT.getValue()) {
            // A dot shows no text, whatever text is passed in.
            text = "";
        }
        super.setText(text, type);
    }
}
