/*
 * THButton builds the background drawables and text colours for each state (normal, pressed,
 * disabled) from a numeric button type and the global theme in THUiKit, storing them in base-class
 * fields. initProperty reads the buttonType XML attribute and passes it to initBackgroundByType.
 * setButtonType rebuilds the same fields at run time and then calls setBackgroundAndColor to apply
 * them. Any custom colour or border width held by the base class overrides the per-type default
 * for that slot. String type codes are mapped to THButtonType by getTypeByCode, and an
 * unrecognised or null code becomes ONE_LEVEL.
 */
package com.dortemex.android.lib.uikit.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THThemeType;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

/**
 * Description:一级按钮、二级按钮、三级按钮、胶囊按钮（左、右）
 */
public class THButton extends THBaseButton {

    /**
     * 按钮分类标识
     */
    private int mButtonType;

    public THButton(Context context) {
        this(context, null);
    }

    public THButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initProperty(Context context, AttributeSet attrs) {
        // The base initialisation runs first, before any attribute of this class is read.
        super.initProperty(context, attrs);
        // The one-argument constructor passes null attrs, so a button created in code returns here
        // without building drawables; setButtonType must be called to get a styled background.
        if (context == null || attrs == null) {
            return;
        }

        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.THButton);
        if (obtainStyledAttributes != null) {
            // A zero mButtonType means no type has been stored yet, so ONE_LEVEL is the fallback;
            // otherwise a type set earlier is kept when the XML leaves buttonType out.
            int buttonTypeValue = mButtonType == 0 ?  THButtonType.ONE_LEVEL.getValue() : mButtonType;
            // Any value that matches none of the TWO_LEVEL, THREE_LEVEL or capsule checks falls
            // into the final else branch and gets the primary gradient style.
            initBackgroundByType(obtainStyledAttributes.getInt(R.styleable.THButton_buttonType, buttonTypeValue));
        }
    }

    /**
     * Reads the theme and custom overrides, fills the eight corner radii, then builds three
     * drawables plus three text colours for the given type. It has no side effect beyond writing
     * these base-class fields.
     */
    private void initBackgroundByType(int type) {
        //默认主题色
        THThemeType themeType = THUiKit.getInstance().mThThemeType;
        //主题
        int themeColor = THUiKit.getInstance().mThemeColor;

        int fillPress;
        int unEnableColor;
        GradientDrawable gradientDrawable;
        int pressColor;
        // Picks a palette for the theme: EASYGO uses orange, ZHUQUE uses red, and every other
        // theme uses blue. The shades are a light 50 used as the pressed fill, a 200 used for
        // disabled, a 700 used for pressed, and a gradient used only when the normal fill stays
        // null.
        switch (themeType) {
            case EASYGO:
                fillPress = getContext().getResources().getColor(R.color.orange50);
                unEnableColor = getContext().getResources().getColor(R.color.orange200);
                gradientDrawable = THColor.getInstance().getGradientOrange();
                pressColor = getContext().getResources().getColor(R.color.orange700);
                break;
            case ZHUQUE:
                fillPress = getContext().getResources().getColor(R.color.red50);
                unEnableColor = getContext().getResources().getColor(R.color.red200);
                gradientDrawable = THColor.getInstance().getGradientRed();
                pressColor = getContext().getResources().getColor(R.color.red700);
                break;
            default:
                fillPress = getContext().getResources().getColor(R.color.blue50);
                unEnableColor = getContext().getResources().getColor(R.color.blue200);
                gradientDrawable = THColor.getInstance().getGradientBlue();
                pressColor = getContext().getResources().getColor(R.color.blue700);
                break;
        }

        //边框颜色
        Integer borderNormal;
        // Boxed Integer is used so that a null normal fill can signal "use the theme gradient"
        // further down.
        Integer borderPress;
        Integer borderUnEnable;
        //边框粗细
        float borderWidth;
        //填充颜色
        Integer fillNormal;
        // Only fillNormal is ever left null; the pressed and disabled fills always resolve to a
        // colour or a custom value.
        Integer fillPressColor;
        Integer fillUnEnable;

        // Stores the type so that a later initProperty pass without a buttonType attribute keeps
        // it (see the fallback above).
        mButtonType = type;
        // Each corner takes two values, giving eight entries in all. All of them start at
        // mDefaultRadius, so only the capsule branches below change any corner.
        float[] radius = new float[8];
        radius[0] = mDefaultRadius;
        radius[1] = mDefaultRadius;
        radius[2] = mDefaultRadius;
        radius[3] = mDefaultRadius;
        radius[4] = mDefaultRadius;
        radius[5] = mDefaultRadius;
        radius[6] = mDefaultRadius;
        radius[7] = mDefaultRadius;

        // Secondary style: outlined in the theme colour with a transparent fill. Pressing shows
        // the light theme fill with a dark border, and text colours follow the theme palette.
        if (mButtonType == THButtonType.TWO_LEVEL.getValue()) {
            //二级按钮
            borderNormal = mCustomNormalBorderColor != null ? mCustomNormalBorderColor : themeColor;
            fillNormal = mCustomNormalFillColor != null ? mCustomNormalFillColor : THColor.getInstance().getTransparent();
            borderPress = mCustomPressBorderColor != null ? mCustomPressBorderColor : pressColor;
            fillPressColor = mCustomPressFillColor != null ? mCustomPressFillColor : fillPress;
            borderUnEnable = mCustomUnEnableBorderColor != null ? mCustomUnEnableBorderColor : unEnableColor;
            fillUnEnable = mCustomUnEnableFillColor != null ? mCustomUnEnableFillColor : THColor.getInstance().getTransparent();
            borderWidth = mCustomBorderWidth != null ? mCustomBorderWidth : mDefaultStrokeWidth;

            mNormalTextColor = themeColor;
            mPressTextColor = pressColor;
            mUnEnableTextColor = unEnableColor;
            Log.d("THBaseButton", "initBackgroundByType: mUnEnableTextColor = " + mUnEnableTextColor);
        } else if (mButtonType == THButtonType.THREE_LEVEL.getValue()) {
            //三级按钮
            borderNormal = mCustomNormalBorderColor != null ? mCustomNormalBorderColor : getContext().getResources().getColor(R.color.gray300);
            // Tertiary style: a gray outline and gray text that do not depend on the theme. Only
            // custom overrides can tint it.
            fillNormal = mCustomNormalFillColor != null ? mCustomNormalFillColor : THColor.getInstance().getTransparent();
            borderPress = mCustomPressBorderColor != null ? mCustomPressBorderColor : getContext().getResources().getColor(R.color.gray500);
            fillPressColor = mCustomPressFillColor != null ? mCustomPressFillColor : getContext().getResources().getColor(R.color.gray100);
            borderUnEnable = mCustomUnEnableBorderColor != null ? mCustomUnEnableBorderColor : getContext().getResources().getColor(R.color.gray300);
            fillUnEnable = mCustomUnEnableFillColor != null ? mCustomUnEnableFillColor : THColor.getInstance().getTransparent();
            borderWidth = mCustomBorderWidth != null ? mCustomBorderWidth : mDefaultStrokeWidth;

            mNormalTextColor = getContext().getResources().getColor(R.color.gray600);
            mPressTextColor = getContext().getResources().getColor(R.color.gray700);
            mUnEnableTextColor = getContext().getResources().getColor(R.color.gray300);
            Log.d("THBaseButton", "initBackgroundByType: mUnEnableTextColor = " + mUnEnableTextColor);
        } else if (mButtonType == THButtonType.CAPSULE_LEFT.getValue()) {
            //胶囊左按钮

            //边框颜色
            //普通状态的边框颜色
            borderNormal = mCustomNormalBorderColor != null ? mCustomNormalBorderColor : getContext().getResources().getColor(R.color.gray300);
            //普通状态的填充颜色
            fillNormal = mCustomNormalFillColor != null ? mCustomNormalFillColor : THColor.getInstance().getTransparent();
            //按下状态的边框颜色
            borderPress = mCustomPressBorderColor != null ? mCustomPressBorderColor : getContext().getResources().getColor(R.color.gray500);
            //按下状态的填充颜色
            fillPressColor = mCustomPressFillColor != null ? mCustomPressFillColor : getContext().getResources().getColor(R.color.gray100);
            //不可用状态的边框颜色
            borderUnEnable = mCustomUnEnableBorderColor != null ? mCustomUnEnableBorderColor : getContext().getResources().getColor(R.color.gray300);
            //不可用状态的填充颜色
            fillUnEnable = mCustomUnEnableFillColor != null ? mCustomUnEnableFillColor : THColor.getInstance().getTransparent();
            //边框粗细
            borderWidth = mCustomBorderWidth != null ? mCustomBorderWidth : mDefaultStrokeWidth;
            // Same gray colours as the tertiary style, but entries 2–5 are zeroed while 0, 1, 6
            // and 7 stay rounded. In the GradientDrawable corner order (top-left, top-right,
            // bottom-right, bottom-left) this rounds only the left side.
            radius[0] = mDefaultRadius;
            radius[1] = mDefaultRadius;
            radius[2] = 0;
            radius[3] = 0;
            radius[4] = 0;
            radius[5] = 0;
            radius[6] = mDefaultRadius;
            radius[7] = mDefaultRadius;
            mNormalTextColor = getContext().getResources().getColor(R.color.gray600);
            mPressTextColor = getContext().getResources().getColor(R.color.gray700);
            mUnEnableTextColor = getContext().getResources().getColor(R.color.gray300);
        } else if (mButtonType == THButtonType.CAPSULE_RIGHT.getValue()) {
            //胶囊右按钮
            radius[0] = 0;
            // The mirror of the left capsule: entries 0, 1, 6 and 7 are zero and 2–5 are rounded,
            // so only the right side is rounded. Its colours match the primary style rather than
            // the gray capsule-left style.
            radius[1] = 0;
            radius[2] = mDefaultRadius;
            radius[3] = mDefaultRadius;
            radius[4] = mDefaultRadius;
            radius[5] = mDefaultRadius;
            radius[6] = 0;
            radius[7] = 0;

            //边框颜色
            //普通状态的边框颜色
            borderNormal = mCustomNormalBorderColor != null ? mCustomNormalBorderColor : 0;
            //普通状态的填充颜色
            fillNormal = mCustomNormalFillColor;
            //按下状态的边框颜色
            borderPress = mCustomPressBorderColor != null ? mCustomPressBorderColor : 0;
            //按下状态的填充颜色
            fillPressColor = mCustomPressFillColor != null ? mCustomPressFillColor : pressColor;
            //不可用状态的边框颜色
            borderUnEnable = mCustomUnEnableBorderColor != null ? mCustomUnEnableBorderColor : 0;
            //不可用状态的填充颜色
            fillUnEnable = mCustomUnEnableFillColor != null ? mCustomUnEnableFillColor : unEnableColor;
            //边框粗细
            borderWidth = mCustomBorderWidth != null ? mCustomBorderWidth : 0.0f;

            // All three text states are white, because the fill is a solid theme colour or
            // gradient.
            mNormalTextColor = getContext().getResources().getColor(R.color.white100);
            mPressTextColor = getContext().getResources().getColor(R.color.white100);
            mUnEnableTextColor = getContext().getResources().getColor(R.color.white100);
        } else {

            //边框颜色
            //普通状态的边框颜色
            borderNormal = mCustomNormalBorderColor != null ? mCustomNormalBorderColor : 0;
            //普通状态的填充颜色
            fillNormal = mCustomNormalFillColor;
            //按下状态的边框颜色
            borderPress = mCustomPressBorderColor != null ? mCustomPressBorderColor : 0;
            //按下状态的填充颜色
            fillPressColor = mCustomPressFillColor != null ? mCustomPressFillColor : pressColor;
            //不可用状态的边框颜色
            borderUnEnable = mCustomUnEnableBorderColor != null ? mCustomUnEnableBorderColor : 0;
            //不可用状态的填充颜色
            fillUnEnable = mCustomUnEnableFillColor != null ? mCustomUnEnableFillColor : unEnableColor;
            //边框粗细
            borderWidth = mCustomBorderWidth != null ? mCustomBorderWidth : 0.0f;

            // Primary style, which also covers ONE_LEVEL and any unmatched type. fillNormal stays
            // null unless a custom one is given, so the normal state uses the gradient; the border
            // width defaults to 0 and the border colour to 0.
            mNormalTextColor = getContext().getResources().getColor(R.color.white100);
            mPressTextColor = getContext().getResources().getColor(R.color.white100);
            mUnEnableTextColor = getContext().getResources().getColor(R.color.white100);
            Log.d("THBaseButton", "initBackgroundByType: mUnEnableTextColor = " + mUnEnableTextColor);
        }

        //普通状态
        if (fillNormal == null) {
            // A null fill selects the gradient overload, so the theme gradient is drawn with the
            // same radii and border.
            mNormalDrawable = THUiKitShapeUtil.getDrawable(gradientDrawable, radius, (int) borderWidth, borderNormal);
        } else {
            // The cast truncates the border width, for example a custom 1.5f becomes a 1-pixel
            // stroke. The pressed and disabled drawables below use the same truncation.
            mNormalDrawable = THUiKitShapeUtil.getDrawable(radius, fillNormal, (int) borderWidth, borderNormal);
        }

        //按下状态
        mPressedDrawable = THUiKitShapeUtil.getDrawable(radius, fillPressColor, (int) borderWidth, borderPress);

        //不可用状态
        mUnEnableDrawable = THUiKitShapeUtil.getDrawable(radius, fillUnEnable, (int) borderWidth, borderUnEnable);
    }

    /**
     * 设置按钮类型
     *
     * @param thButtonType 按钮类型
     */
    public void setButtonType(THButtonType thButtonType) {
        // A null type is ignored and the current drawables stay as they were.
        if (thButtonType == null) {
            return;
        }
        // initBackgroundByType only writes fields. The following setBackgroundAndColor call is
        // what hands the new drawables and colours to the base class, so the two must stay in this
        // order.
        initBackgroundByType(thButtonType.getValue());
        setBackgroundAndColor();
    }

    /**
     * 设置按钮类型
     *
     * @param typeCode 按钮类型
     * @see THButtonLevelCodeType
     */
    public void setButtonType(String typeCode) {
        // getTypeByCode never returns null, so any string, including null, produces a styled
        // button.
        setButtonType(getTypeByCode(typeCode));
    }

    /**
     * 根据类型码获取枚举对象
     *
     * @param typeCode 按钮类型码
     * @return 按钮类型枚举
     */
    public THButtonType getTypeByCode(String typeCode) {
        // Calling equals on the constant makes a null typeCode safe. "twoLevel" maps to TWO_LEVEL,
        // while "oneLevel" and any unknown code fall through to ONE_LEVEL.
        if (THButtonLevelCodeType.BUTTON_LEVEL_TWO.equals(typeCode)) {
            return THButtonType.TWO_LEVEL;
        } else if (THButtonLevelCodeType.BUTTON_LEVEL_THREE.equals(typeCode)) {
            return THButtonType.THREE_LEVEL;
        } else if (THButtonLevelCodeType.BUTTON_LEVEL_CAPSULE_LEFT.equals(typeCode)) {
            return THButtonType.CAPSULE_LEFT;
        } else if (THButtonLevelCodeType.BUTTON_LEVEL_CAPSULE_RIGHT.equals(typeCode)) {
            return THButtonType.CAPSULE_RIGHT;
        } else {
            return THButtonType.ONE_LEVEL;
        }
    }
}
