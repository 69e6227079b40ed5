/*
 * A radio-button form of the shared choose button, built the same way as the checkbox but reading
 * the THRadioView styleable with its radio-prefixed attributes. initProperty first fills the
 * base-class fields from XML. It then applies divider settings, the two selected-state colours,
 * the text colour and the text style through the base setters, in that order. Three overrides give
 * the icons: string resources for selected and enabled-unselected, and a drawable id for
 * disabled-unselected.
 */
package com.dortemex.android.lib.uikit.choosebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.divider.THDividerColor;
import com.dortemex.android.lib.uikit.divider.THDividerSize;

public class THRadioView extends THBaseChooseButton {

    /**
     * Instantiates a new Th radio view.
     * @param context the context
     */
    public THRadioView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Th radio view.
     * @param context the context
     * @param attrs   the attrs
     */
    public THRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new Th radio view.
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public THRadioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initProperty(Context context, AttributeSet attrs) {
        // A view created in code with no attributes returns here, skipping every setter below as
        // well.
        if (context == null || attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.THRadioView);
        // These are the fallback divider values if obtainStyledAttributes yields null.
        THDividerColor dividerColor = THDividerColor.GRAY_100;
        THDividerSize dividerSize = THDividerSize.THIN;
        boolean showDivider = false;
        if (ta != null) {
            mIsEnable = ta.getBoolean(R.styleable.THRadioView_radioEnable, true);
            mIsSelected = ta.getBoolean(R.styleable.THRadioView_radioSelected, false);
            mText = ta.getString(R.styleable.THRadioView_radioText);
            // The default gap is 8dp in pixels for the current density, for example 24 px at
            // density 3.0.
            mSpacing = ta.getDimensionPixelOffset(R.styleable.THRadioView_radioSpacing, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, getResources().getDisplayMetrics()));
            // Read as a raw integer with a default of 20; no unit conversion is done in this
            // method.
            mIconSize = ta.getInteger(R.styleable.THRadioView_radioIconSize, 20);
            showDivider = ta.getBoolean(R.styleable.THRadioView_radioShowDivider, false);
            // The stored integer (default 1) goes through THDividerColor.getType; the size uses
            // THDividerSize.getType with default 0.
            dividerColor = THDividerColor.getType(ta.getInt(R.styleable.THRadioView_radioDividerColor, 1));
            dividerSize = THDividerSize.getType(ta.getInt(R.styleable.THRadioView_radioDividerSize, 0));
            // Each padding is left at -1 when its attribute is missing.
            mPadding = ta.getDimensionPixelOffset(R.styleable.THRadioView_radioPadding, -1);
            mPaddingStart = ta.getDimensionPixelOffset(R.styleable.THRadioView_radioPaddingStart, -1);
            mPaddingEnd = ta.getDimensionPixelOffset(R.styleable.THRadioView_radioPaddingEnd, -1);
            mPaddingTop = ta.getDimensionPixelOffset(R.styleable.THRadioView_radioPaddingTop, -1);
            mPaddingBottom = ta.getDimensionPixelOffset(R.styleable.THRadioView_radioPaddingBottom, -1);
            // The colour default -1 equals opaque white as an ARGB int, so the two cannot be told
            // apart afterwards.
            mEnableSelectedColor = ta.getColor(R.styleable.THRadioView_radioEnableSelectedColor, -1);
            mDisableSelectedColor = ta.getColor(R.styleable.THRadioView_radioDisableSelectedColor, -1);
            mTextColor = ta.getColor(R.styleable.THRadioView_radioTextColor, -1);
            mTextStyleResId = ta.getResourceId(R.styleable.THRadioView_radioTextStyle, R.style.UIKIT_CN16_regular24);
            // Recycled only after all reads, since values cannot be fetched from the array once
            // recycled.
            ta.recycle();
        }
        // Called even when no attributes were read, so the divider falls back to the local
        // defaults above.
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
        return getResources().getString(R.string.uikit_icon_xianxing_danxuan_xuanzhong);
    }

    @Override
    protected String getEnableUnselectedIcon() {
        return getResources().getString(R.string.uikit_icon_xianxing_danxuan_weixuan);
    }

    @Override
    protected int getDisableUnselectedIcon() {
        // The disabled-unselected look is a drawable resource, while the other states use icon
        // strings.
        return R.drawable.uikit_radio_disabled_unselected;
    }
}
