/*
 * Builds an abstract horizontal button from an inflated layout that holds a text view, a left and
 * a right icon text view and a loading image, styled from XML attributes. The constructors all
 * funnel into init, which converts dp defaults to pixels, reads attributes, inflates the children
 * and then applies text, icon, spacing, colors, text size and loading state in that order. The
 * enable and loading flags share one visual path: either one being off or on selects the disabled
 * look. Loading also disables the view and swaps the icons for a spinning image. The drawable and
 * text-color fields are never assigned in this class; while they stay null or 0, the current
 * background and colors are left in place.
 */
package com.dortemex.android.lib.uikit.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * UIKit BaseButton
 */
public abstract class THBaseButton extends LinearLayout {

    /**
     * Tag for every Log call in this class.
     */
    protected static final String TAG = "THBaseButton";

    /**
     * Starts in dp; init converts it to pixels in place, so after construction it holds pixels.
     */
    protected int mDefaultRadius = 4; // 按钮圆角
    /**
     * Stays in dp: onMeasure converts it to pixels at measure time, and setTextSizeByHeight
     * switches on this raw dp value.
     */
    protected int mHeight = THButtonHeightEnum.HEIGHT_44.getValue(); // 按钮高度
    protected float mDefaultStrokeWidth = 0.5f; // 按钮边框粗细
    /**
     * Compared against THButtonOrientation values in changeLayout; any value other than RIGHT or
     * LEFT hides both icons.
     */
    protected int mOrientation = THButtonOrientation.NONE.getValue();  // Icon 位置，默认不显示
    /**
     * TypedArray.getString returns null for a missing attribute, so after initProperty this and
     * mIcon may be null.
     */
    protected String mText = "";
    protected String mIcon = "";
    protected THTextView mTvText;
    protected THTextView mTvIconLeft;
    protected THTextView mTvIconRight;
    protected ImageView mIvLoading;
    /**
     * Held in pixels: init replaces the 4 with dp2px(4), and initProperty may replace it again
     * from the attribute.
     */
    protected int mSpacing = 4;
    protected boolean mEnable = true;  // 按钮是否可用
    /**
     * When true, the disabled look is used and the view is disabled, even if mEnable is true.
     */
    protected boolean mLoading = false;    // 按钮是否只显示loading状态
    /**
     * Null leaves the background untouched, because obtainBackground then returns null.
     */
    protected GradientDrawable mNormalDrawable;
    protected GradientDrawable mPressedDrawable;
    protected GradientDrawable mUnEnableDrawable;
    /**
     * 0 means "not set" for these three colors, so a fully transparent color cannot be chosen
     * through them.
     */
    protected int mNormalTextColor = 0;
    protected int mPressTextColor = 0;
    protected int mUnEnableTextColor = 0;
    /**
     * Created lazily by startLoadingAnim and set back to null by stopLoadingAnim, so each new
     * start builds a fresh animation.
     */
    private RotateAnimation mLoadingAnim;

    /**
     * Null means the attribute was absent. When present, the text-color overrides win over the
     * plain text-color fields; the border and fill overrides are only stored here.
     */
    protected Integer mCustomNormalBorderColor = null;
    protected Integer mCustomNormalFillColor = null;
    protected Integer mCustomNormalTextColor = null;
    protected Integer mCustomPressBorderColor = null;
    protected Integer mCustomPressFillColor = null;
    protected Integer mCustomPressTextColor = null;
    protected Integer mCustomUnEnableBorderColor = null;
    protected Integer mCustomUnEnableFillColor = null;
    protected Integer mCustomUnEnableTextColor = null;
    /**
     * Pixel value from getDimensionPixelOffset; for example, 1dp at density 3 is stored as 3.0f.
     */
    protected Float mCustomBorderWidth = null;

    public THBaseButton(Context context) {
        this(context,null);
    }

    public THBaseButton(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * defStyleAttr only reaches the superclass; initProperty reads attributes without it.
     */
    public THBaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * 初始化入口
     *
     * @param context context
     * @param attrs   attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // 调整圆角尺寸，dp->px
        mDefaultRadius = THUiKitDensityUtil.dp2px(mDefaultRadius);
        // Safe to convert in place only because init runs once per instance.
        mDefaultStrokeWidth = THUiKitDensityUtil.dp2px(mDefaultStrokeWidth);
        // Sets the pixel default before attributes are read, so a button built without attrs still
        // gets a 4dp gap.
        mSpacing = THUiKitDensityUtil.dp2px(4.0f);

        // Properties must be read before initView, because changeLayout there reads mOrientation.
        initProperty(context, attrs);
        initView();

        // Runs after initView; setText and setIcon silently do nothing while the views are still
        // null.
        setText(mText);
        setIcon(mIcon);

        setSpacing(mSpacing);
        setBackgroundAndColor();
        // Must follow initView, because setTextSizeByHeight dereferences the child views without
        // null checks.
        setTextSizeByHeight(mHeight);

        // Runs last: it calls setEnabled, repaints through setBackgroundAndColor, and then either
        // starts the spinner or re-applies the icon layout.
        setLoading(mLoading);
    }

    /**
     * 初始化通用属性
     *
     * @param context context
     * @param attrs   attrs
     */
    protected void initProperty(Context context, AttributeSet attrs) {
        // Without attrs, as with a button built in code, every field keeps its default.
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.THButton);
            if (ta != null) {
                // Read as a plain dp int. The fallback is the current field value, or HEIGHT_44 if
                // that value is 0.
                mHeight = ta.getInt(R.styleable.THButton_buttonHeight
                        , mHeight == 0 ? THButtonHeightEnum.HEIGHT_44.getValue() : mHeight);
                mOrientation = ta.getInt(R.styleable.THButton_uikitButtonOrientation
                        , THButtonOrientation.NONE.getValue());
                // Returns pixels, truncated toward zero.
                mSpacing = ta.getDimensionPixelOffset(R.styleable.THButton_uikitButtonSpacing
                        , THUiKitDensityUtil.dp2px(4.0f));
                mText = ta.getString(R.styleable.THButton_uikitButtonText);
                mIcon = ta.getString(R.styleable.THButton_uikitButtonIcon);

                mEnable = ta.getBoolean(R.styleable.THButton_uikitButtonEnable, true);
                mLoading = ta.getBoolean(R.styleable.THButton_uikitButtonLoading, false);

                // 读取自定义颜色
                int intValue = ta.getDimensionPixelOffset(R.styleable.THButton_uikitButtonCustomBorderWidth, -1);
                if (intValue != -1) {
                    mCustomBorderWidth = (float) intValue;
                }

                // The default 1 marks an absent attribute. A color that resolves to exactly 1 is
                // ignored the same way in each of these reads.
                intValue = ta.getColor(R.styleable.THButton_uikitButtonCustomNormalBorderColor, 1);
                if (intValue != 1) {
                    mCustomNormalBorderColor = intValue;
                }
                intValue = ta.getColor(R.styleable.THButton_uikitButtonCustomNormalFillColor, 1);
                if (intValue != 1) {
                    mCustomNormalFillColor = intValue;
                }
                intValue = ta.getColor(R.styleable.THButton_uikitButtonCustomNormalTextColor, 1);
                if (intValue != 1) {
                    mCustomNormalTextColor = intValue;
                }
                intValue = ta.getColor(R.styleable.THButton_uikitButtonCustomPressBorderColor, 1);
                if (intValue != 1) {
                    mCustomPressBorderColor = intValue;
                }
                intValue = ta.getColor(R.styleable.THButton_uikitButtonCustomPressFillColor, 1);
                if (intValue != 1) {
                    mCustomPressFillColor = intValue;
                }
                intValue = ta.getColor(R.styleable.THButton_uikitButtonCustomPressTextColor, 1);
                if (intValue != 1) {
                    mCustomPressTextColor = intValue;
                }
                intValue = ta.getColor(R.styleable.THButton_uikitButtonCustomUnEnableBorderColor, 1);
                if (intValue != 1) {
                    mCustomUnEnableBorderColor = intValue;
                }
                intValue = ta.getColor(R.styleable.THButton_uikitButtonCustomUnEnableFillColor, 1);
                if (intValue != 1) {
                    mCustomUnEnableFillColor = intValue;
                }
                intValue = ta.getColor(R.styleable.THButton_uikitButtonCustomUnEnableTextColor, 1);
                if (intValue != 1) {
                    mCustomUnEnableTextColor = intValue;
                }
                // Releases the TypedArray; it must come after the last read.
                ta.recycle();
            }
        }
    }

    /**
     * 初始化 TextView
     */
    private void initView() {
        // attachToRoot is true, so the inflated children are added directly under this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_button, this, true);

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
        // Clickable lets the view enter the pressed state, which the state-list background and
        // text colors react to.
        setClickable(true);

        // Most later methods null-check these views, so a layout missing an id makes them return
        // early rather than crash.
        mTvText = findViewById(R.id.tv_utlb_text);
        mTvIconLeft = findViewById(R.id.tv_utlb_icon_left);
        mTvIconRight = findViewById(R.id.tv_utlb_icon_right);
        mIvLoading = findViewById(R.id.iv_utlb_loading);

        // Starting color. It remains when no custom or subclass colors are configured, because
        // setBackgroundAndColor then changes nothing.
        mTvText.setTextColor(getContext().getResources().getColor(R.color.gray600));
        mTvIconLeft.setTextColor(getContext().getResources().getColor(R.color.gray600));
        mTvIconRight.setTextColor(getContext().getResources().getColor(R.color.gray600));
        mIvLoading.setColorFilter(getContext().getResources().getColor(R.color.gray600));

        changeLayout(mOrientation);
    }

    /**
     * 切换top，right，left的显与隐
     *
     * @param orientation 方位
     */
    private void changeLayout(int orientation) {
        // Returns early while the views are missing, as happens before initView has run.
        if (mIvLoading == null || mTvIconRight == null || mTvIconLeft == null) {
            return;
        }
        // Hiding the spinner and stopping its animation here makes changeLayout the exit path from
        // the loading look, used by setLoading(false) and setButtonEnable.
        mIvLoading.setVisibility(GONE);
        stopLoadingAnim();
        if (orientation == THButtonOrientation.RIGHT.getValue()) {
            mTvIconLeft.setVisibility(GONE);
            mTvIconRight.setVisibility(VISIBLE);
            Log.d(TAG, "changeLayout: orientation is right");
        } else if (orientation == THButtonOrientation.LEFT.getValue()) {
            mTvIconLeft.setVisibility(VISIBLE);
            mTvIconRight.setVisibility(GONE);
            Log.d(TAG, "changeLayout: orientation is left");
        } else {
            mTvIconLeft.setVisibility(GONE);
            mTvIconRight.setVisibility(GONE);
            Log.d(TAG, "changeLayout: orientation is none");
        }
    }

    /**
     * 初始化背景和 textColor
     */
    protected void setBackgroundAndColor() {
        if (mTvIconRight == null || mTvIconLeft == null || mTvText == null || mIvLoading == null) {
            Log.e(TAG, "setBackgroundAndColor: mTvIconRight or mTvIconLeft or mTvText or mIvLoading is null");
            return;
        }
        // Loading takes priority: a loading button gets the disabled look even when mEnable is
        // true.
        if (!mEnable || mLoading) {
            if (mUnEnableDrawable != null) {
                setBackground(mUnEnableDrawable);
            }
            // A custom value wins over the field. When the result is 0, the previous colors
            // remain, such as gray600 or an earlier ColorStateList.
            @ColorInt int defaultColor = mCustomUnEnableTextColor != null ? mCustomUnEnableTextColor : mUnEnableTextColor;
            Log.d(TAG, "setLoading: unEnableTextColor = " + defaultColor);
            if (defaultColor != 0) {
                mIvLoading.setColorFilter(defaultColor);
                mTvIconLeft.setTextColor(defaultColor);
                mTvIconRight.setTextColor(defaultColor);
                mTvText.setTextColor(defaultColor);
            }
        } else {
            // A null result, when both drawables are null, keeps whatever background is already
            // set.
            Drawable drawable = obtainBackground();
            if (drawable != null) {
                setBackground(drawable);
            }
            ColorStateList colorStateList = obtainColorStateList();
            if (colorStateList != null) {
                mTvIconLeft.setTextColor(colorStateList);
                mTvIconRight.setTextColor(colorStateList);
                mTvText.setTextColor(colorStateList);
            }
        }
    }

    /**
     * 根据不同 height 设置 textSize
     *
     * @param height 按钮高度
     */
    private void setTextSizeByHeight(int height) {
        // Keys on dp height. For example, HEIGHT_44 gives 44, so the text size is 16 and the
        // spinner is 16dp square. Heights not listed leave the sizes unchanged.
        switch (height) {
            case 48:
            case 44:
            case 40:
                mTvText.setTextSize(16.0f);
                mTvIconLeft.setTextSize(16.0f);
                mTvIconRight.setTextSize(16.0f);
                // The spinner is resized only when its params are LinearLayout params.
                if (mIvLoading.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvLoading.getLayoutParams();
                    layoutParams.height = THUiKitDensityUtil.dp2px(16.0f);
                    layoutParams.width = THUiKitDensityUtil.dp2px(16.0f);
                    mIvLoading.setLayoutParams(layoutParams);
                }
                break;
            case 36:
            case 32:
                mTvText.setTextSize(14.0f);
                mTvIconLeft.setTextSize(14.0f);
                mTvIconRight.setTextSize(14.0f);
                if (mIvLoading.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvLoading.getLayoutParams();
                    layoutParams.height = THUiKitDensityUtil.dp2px(14.0f);
                    layoutParams.width = THUiKitDensityUtil.dp2px(14.0f);
                    mIvLoading.setLayoutParams(layoutParams);
                }
                break;
            case 28:
            case 24:
                mTvText.setTextSize(12.0f);
                mTvIconLeft.setTextSize(12.0f);
                mTvIconRight.setTextSize(12.0f);
                if (mIvLoading.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvLoading.getLayoutParams();
                    layoutParams.height = THUiKitDensityUtil.dp2px(12.0f);
                    layoutParams.width = THUiKitDensityUtil.dp2px(12.0f);
                    mIvLoading.setLayoutParams(layoutParams);
                }
                break;
            default:
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured normally first, then the height is forced to mHeight in pixels and
        // the height spec is ignored. For example, 44 at density 2.0 gives 88 px. The width keeps
        // its measured state bits.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidthAndState(),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHeight, getResources().getDisplayMetrics()));
    }

    /**
     * Returns null when both drawables are null. When only the pressed drawable exists,
     * non-pressed states have no drawable.
     */
    private Drawable obtainBackground() {
        GradientDrawable normalDrawable = mNormalDrawable;
        GradientDrawable pressDrawable = mPressedDrawable;

        StateListDrawable stateListDrawable = null;
        // Pressed must be added before the empty state set. StateListDrawable uses the first
        // matching entry, and the empty set matches every state, so putting it first would hide
        // the pressed look.
        if (pressDrawable != null) {
            // 获取选中状态的背景
            stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        }
        if (normalDrawable != null) {
            // 获取默认状态的背景
            if (stateListDrawable == null) {
                stateListDrawable = new StateListDrawable();
            }
            stateListDrawable.addState(new int[]{}, normalDrawable);
        }
        return stateListDrawable;
    }

    /**
     * Custom colors win over the fields. The list is built only if at least one color is non-zero;
     * the entry that was not set stays 0.
     */
    private ColorStateList obtainColorStateList() {
        @ColorInt int pressedTextColor = mCustomPressTextColor != null ? mCustomPressTextColor : mPressTextColor;
        @ColorInt int normalTextColor = mCustomNormalTextColor != null ? mCustomNormalTextColor : mNormalTextColor;
        Log.d(TAG, "obtainColorStateList: pressedTextColor = " + pressedTextColor);
        Log.d(TAG, "obtainColorStateList: normalTextColor = " + normalTextColor);
        if (pressedTextColor != 0 || normalTextColor != 0) {
            // Pressed comes first for the same first-match rule as obtainBackground; the empty
            // array is the catch-all default.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{}
            };
            int[] colors = new int[]{
                    pressedTextColor,
                    normalTextColor
            };
            return new ColorStateList(states, colors);
        } else {
            return null;
        }
    }

    /**
     * 开始 Loading 的动画
     */
    private void startLoadingAnim() {
        // One full turn of 0 to 359 degrees around the image center every 600 ms, linear and
        // repeating forever.
        if (mLoadingAnim == null) {
            mLoadingAnim = new RotateAnimation(0, 359
                    , Animation.RELATIVE_TO_SELF, 0.5f
                    , Animation.RELATIVE_TO_SELF, 0.5f);
            mLoadingAnim.setDuration(600);
            mLoadingAnim.setInterpolator(new LinearInterpolator());
            mLoadingAnim.setRepeatMode(Animation.RESTART);
            mLoadingAnim.setRepeatCount(Animation.INFINITE);
        }
        // Posting delays the start until after pending layout work. The null check skips the start
        // when stopLoadingAnim cleared the field before the post ran.
        post(() -> {
            if (mLoadingAnim != null) {
                mIvLoading.startAnimation(mLoadingAnim);
            }
        });
    }

    /**
     * 停止 Loading 的动画
     */
    private void stopLoadingAnim() {
        if (mLoadingAnim != null) {
            // Cancelling and then dropping the reference means a later start builds a new
            // animation.
            mLoadingAnim.cancel();
            mLoadingAnim = null;
        }
    }

    /**
     * 设置按钮高度
     *
     * @param themeHeight 按钮高度
     */
    public void setButtonHeight(THButtonHeightEnum themeHeight) {
        // A null argument is ignored. requestLayout makes onMeasure re-read the new mHeight.
        if (themeHeight != null) {
            mHeight = themeHeight.getValue();
            setTextSizeByHeight(themeHeight.getValue());
            requestLayout();
        }
    }

    /**
     * 设置按钮的文字
     *
     * @param buttonText 按钮文字
     */
    public void setText(String buttonText) {
        if (mTvText != null) {
            mTvText.setText(buttonText);
        }
    }

    /**
     * 设置按钮的icon
     *
     * @param buttonIcon 按钮icon
     */
    public void setIcon(String buttonIcon) {
        if (mTvIconLeft == null || mTvIconRight == null) {
            return;
        }
        // Both icon views get the same text; changeLayout decides which one, if any, is visible.
        mTvIconLeft.setText(buttonIcon);
        mTvIconRight.setText(buttonIcon);
    }

    /**
     * 设置按钮的Loading图标到文字的距离
     *
     * @param spacing 按钮icon与文字的间距，单位PX
     */
    public void setSpacing(int spacing) {
        // The value is in pixels. It sets the gap between the text and the spinner (right margin),
        // the right icon (left margin) and the left icon (right margin).
        if (mIvLoading == null || mTvIconRight == null || mTvIconLeft == null) {
            return;
        }
        if (mIvLoading.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvLoading.getLayoutParams();
            layoutParams.rightMargin = spacing;
            mIvLoading.setLayoutParams(layoutParams);
        }
        if (mTvIconRight.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvIconRight.getLayoutParams();
            layoutParams.leftMargin = spacing;
            mTvIconRight.setLayoutParams(layoutParams);
        }
        if (mTvIconLeft.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvIconLeft.getLayoutParams();
            layoutParams.rightMargin = spacing;
            mTvIconLeft.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置当前按钮是否显示为laoding状态
     *
     * @param loading true 显示laoding可用效果，false 不显示
     */
    public void setLoading(boolean loading) {
        // mLoading must be stored before setBackgroundAndColor reads it. mEnable keeps the
        // caller's value: with mEnable true, setLoading(true) calls setEnabled(false), and
        // setLoading(false) calls setEnabled(true) again.
        this.mLoading = loading;
        setEnabled(mEnable && !loading);
        if (mIvLoading == null || mTvIconRight == null || mTvIconLeft == null) {
            return;
        }
        setBackgroundAndColor();
        // Loading hides both icons whatever the orientation; changeLayout restores them from
        // mOrientation when loading ends.
        if (this.mLoading) {
            mTvIconRight.setVisibility(GONE);
            mTvIconLeft.setVisibility(GONE);
            mIvLoading.setVisibility(VISIBLE);
            startLoadingAnim();
        } else {
            changeLayout(mOrientation);
        }
    }

    /**
     * 设置当前按钮是否可用
     *
     * @param enable true 可用，false 不可用
     */
    public void setButtonEnable(boolean enable) {
        this.mEnable = enable;
        // Enabling or disabling always ends loading, and this is set before setBackgroundAndColor
        // reads it.
        this.mLoading = false;
        setEnabled(enable);
        if (mIvLoading == null || mTvIconRight == null || mTvIconLeft == null) {
            return;
        }
        setBackgroundAndColor();
        mIvLoading.setVisibility(GONE);
        stopLoadingAnim();
        changeLayout(mOrientation);
    }

    /**
     * Returns the caller's flag rather than isEnabled(), so while loading this can be true
     * although the view is disabled.
     */
    public boolean isButtonEnable(){
        return mEnable;
    }

    /**
     * True between setLoading(true) and the next setLoading(false) or setButtonEnable call.
     */
    public boolean isLoading() {
        return mLoading;
    }
}
