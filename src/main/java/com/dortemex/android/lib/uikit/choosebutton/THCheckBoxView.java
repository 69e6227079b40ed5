/*
 * A checkbox form of the shared choose button, where this subclass supplies the styled-attribute
 * parsing and the icons for its states. initProperty copies the THCheckBoxView XML attributes into
 * the base-class fields. It then pushes divider, colour and text-style values through the base
 * setters. The selected and enabled-unselected icons come back as string resources, while the
 * disabled-unselected state uses a drawable resource id.
 */
package com.dortemex.android.lib.uikit.choosebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.divider.THDividerColor;
import com.dortemex.android.lib.uikit.divider.THDividerSize;

public class THCheckBoxView extends THBaseChooseButton {

    /**
     * Instantiates a new Th check box view.
     * @param context the context
     */
    public THCheckBoxView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Th check box view.
     * @param context the context
     * @param attrs   the attrs
     */
    public THCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new Th check box view.
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public THCheckBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initProperty(Context context, AttributeSet attrs) {
        // With no context or no attribute set, nothing is read and none of the setters below run,
        // so the base-class fields keep whatever values they already hold.
        if (context == null || attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.THCheckBoxView);
        // These locals are the divider values passed to the setters if the attribute array is
        // null.
        THDividerColor dividerColor = THDividerColor.GRAY_100;
        THDividerSize dividerSize = THDividerSize.THIN;
        boolean showDivider = false;
        if (ta != null) {
            mIsEnable = ta.getBoolean(R.styleable.THCheckBoxView_uikitCheckBoxEnable, true);
            mIsSelected = ta.getBoolean(R.styleable.THCheckBoxView_uikitCheckBoxSelected, false);
            mText = ta.getString(R.styleable.THCheckBoxView_uikitCheckBoxText);
            // The default spacing is 8dp converted with the current display density, so it is 16
            // px at density 2.0.
            mSpacing = ta.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxSpacing, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, getResources().getDisplayMetrics()));
            // The icon size is read as a plain integer rather than a dimension, so no density
            // conversion happens here; it is 20 when unset.
            mIconSize = ta.getInteger(R.styleable.THCheckBoxView_uikitCheckBoxIconSize, 20);
            showDivider = ta.getBoolean(R.styleable.THCheckBoxView_uikitCheckBoxShowDivider, false);
            // The raw enum integer (1 when unset) is mapped by THDividerColor.getType; the divider
            // size below works the same way with 0.
            dividerColor = THDividerColor.getType(ta.getInt(R.styleable.THCheckBoxView_uikitCheckBoxDividerColor, 1));
            dividerSize = THDividerSize.getType(ta.getInt(R.styleable.THCheckBoxView_uikitCheckBoxDividerSize, 0));
            // -1 is what each padding field holds when its attribute is absent.
            mPadding = ta.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxPadding, -1);
            mPaddingStart = ta.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxPaddingStart, -1);
            mPaddingEnd = ta.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxPaddingEnd, -1);
            mPaddingTop = ta.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxPaddingTop, -1);
            mPaddingBottom = ta.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxPaddingBottom, -1);
            // -1 is also the ARGB int of opaque white, so an explicit white and an unset colour
            // read the same.
            mEnableSelectedColor = ta.getColor(R.styleable.THCheckBoxView_uikitCheckBoxEnableSelectedColor, -1);
            mDisableSelectedColor = ta.getColor(R.styleable.THCheckBoxView_uikitCheckBoxDisableSelectedColor, -1);
            mTextColor = ta.getColor(R.styleable.THCheckBoxView_uikitCheckBoxTextColor, -1);
            mTextStyleResId = ta.getResourceId(R.styleable.THCheckBoxView_uikitCheckBoxTextStyle, R.style.UIKIT_CN16_regular24);
            // Every needed value is already copied into fields, so the array can be released
            // before the setters run.
            ta.recycle();
        }
        // These setters sit outside the null check so the local divider defaults still get
        // applied.
        setShowDivider(showDivider);
        setDividerColor(dividerColor);
        setDividerSize(dividerSize);
        setEnableSelectedColor(mEnableSelectedColor);
        setDisableSelectedColor(mDisableSelectedColor);
        setTextColor(mTextColor);
        setTextStyleResId(mTextStyleResId);
    }

    @Override
    protected String getSelectedIcon() {
        return getResources().getString(R.string.uikit_icon_mianxing_fuxuan_yixuan);
    }

    @Override
    protected String getEnableUnselectedIcon() {
        return getResources().getString(R.string.uikit_icon_xianxing_fuxuan_weixuan);
    }

    @Override
    protected int getDisableUnselectedIcon() {
        // Unlike the two icon getters above, this state is drawn from a drawable resource id, not
        // an icon string.
        return R.drawable.uikit_check_box_disabled_unselected;
    }
}
