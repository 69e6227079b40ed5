/*
 * Builds a selectable row from an icon, a single-line text and an optional divider, all inflated
 * from one layout into this vertical LinearLayout. Subclasses supply the icon text for the
 * selected and enabled-unselected states and a drawable for the disabled-unselected state, and
 * read their attributes in initProperty. Construction inflates the views, runs initProperty, and
 * then applies the text, icon and padding, so values initProperty stores are used on first
 * display. Each setter stores its value in a field and reapplies it. Every icon change goes
 * through updateIcon, which picks the visible icon view and its color from the enabled and
 * selected flags.
 */
package com.dortemex.android.lib.uikit.choosebutton;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.divider.THDividerColor;
import com.dortemex.android.lib.uikit.divider.THDividerSize;
import com.dortemex.android.lib.uikit.divider.THDividerView;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

public abstract class THBaseChooseButton extends LinearLayout {

    protected LinearLayout mLlItem;
    protected ImageView mIvDisabledUnselectedIcon;
    protected THTextView mTvIcon;
    protected THTextView mTvText;
    protected THDividerView mDvDivider;

    protected final int DEFAULT_SPACING = 8;
    protected final int DEFAULT_ICON_SIZE = 20;
    /**
     * Gap in pixels, applied as the end margin of both icon views; it is 0 unless initProperty or
     * setSpacing sets it.
     */
    protected int mSpacing;
    protected String mText;
    protected boolean mIsEnable = true;
    protected boolean mIsSelected = false;
    protected int mIconSize = DEFAULT_ICON_SIZE;
    /**
     * -1 marks a padding as unset. When mPadding is set, updatePadding uses it for all four sides,
     * and after that method the per-side fields hold the resolved pixel values.
     */
    protected int mPadding = -1;
    protected int mPaddingStart = -1;
    protected int mPaddingEnd = -1;
    protected int mPaddingTop = -1;
    protected int mPaddingBottom = -1;
    /**
     * -1 marks these colors as unset. As an ARGB int, -1 is also opaque white, so setTextColor
     * ignores a request for white.
     */
    protected int mEnableSelectedColor = -1;
    protected int mDisableSelectedColor = -1;
    protected int mTextColor = -1;
    protected int mTextStyleResId;
    /**
     * Becomes true only once inflation has finished and the child views are bound. updateIcon and
     * the divider setters return early while it is false, as they do when the context was null.
     */
    protected boolean mIsUsable = false;

    public THBaseChooseButton(Context context) {
        this(context, null);
    }

    public THBaseChooseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THBaseChooseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Views must exist before the field values are applied, and setText, updateIcon and
        // updatePadding read fields that initProperty may have filled. initProperty runs inside
        // this superclass constructor, so a subclass's own field initializers have not run yet and
        // will overwrite anything assigned to those fields there.
        initView(context);
        initProperty(context, attrs);
        setText(mText);
        updateIcon();
        updatePadding();
    }

    private void initView(Context context) {
        if (context == null) {
            return;
        }
        // attachToRoot true adds the layout's views as children of this view, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_choose_button, this, true);
        mLlItem = findViewById(R.id.iv_lutr_chooseButton_item);
        mIvDisabledUnselectedIcon = findViewById(R.id.iv_lutr_chooseButton_icon);
        mTvIcon = findViewById(R.id.tv_lutr_chooseButton_icon);
        mTvText = findViewById(R.id.tv_lutr_chooseButton_text);
        mDvDivider = findViewById(R.id.dv_lutr_chooseButton_divider);
        setOrientation(VERTICAL);
        mTvText.setSingleLine();
        mTvText.setEllipsize(TextUtils.TruncateAt.END);
        // initProperty has not run yet, so mTextColor is still -1 here and the text always starts
        // in gray700.
        mTvText.setTextColor(mTextColor != -1 ? mTextColor : getResources().getColor(R.color.gray700));
        mIsUsable = true;
    }

    /**
     * Called once from the constructor, after inflation and before the first text, icon and
     * padding update, so any field it sets takes effect on first display.
     */
    protected abstract void initProperty(Context context, AttributeSet attrs);

    protected abstract String getEnableUnselectedIcon();

    protected abstract String getSelectedIcon();

    protected abstract int getDisableUnselectedIcon();

    /**
     * Description:
     * 修改各个部分的padding
     *
     */
    private void updatePadding() {
        // Each side prefers mPadding, then its own field, then a default of 0 for start and end or
        // 12 dp for top and bottom. For example, mPadding -1 with mPaddingStart 4 and the rest -1
        // gives start 4, end 0, and top and bottom dp2px(12).
        int paddingStart = mPadding != -1 ? mPadding : mPaddingStart != -1 ? mPaddingStart : 0;
        int paddingEnd = mPadding != -1 ? mPadding : mPaddingEnd != -1 ? mPaddingEnd : 0;
        int paddingTop = mPadding != -1 ? mPadding : mPaddingTop != -1 ? mPaddingTop: THUiKitDensityUtil.dp2px(12);
        int paddingBottom = mPadding != -1 ? mPadding : mPaddingBottom != -1 ? mPaddingBottom : THUiKitDensityUtil.dp2px(12);

        mLlItem.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);

        // Writing the resolved values back lets the single-side setters reuse the other three
        // sides without passing -1 to setPadding.
        mPaddingTop = paddingTop;
        mPaddingStart = paddingStart;
        mPaddingEnd = paddingEnd;
        mPaddingBottom = paddingBottom;
    }


    /**
     * 修改图标的所有属性
     */
    private void updateIcon() {
        if (!mIsUsable) {
            return;
        }
        mTvIcon.setTextSize(mIconSize);
        // mIconSize sets both the text size of the icon text and, converted from dp to pixels, the
        // square size of the image icon, so the two icon forms match. For example, 20 dp at
        // density 3 gives a 60 px image.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIconSize, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams lpImageView = new LinearLayout.LayoutParams(iconSize, iconSize);
        // Both icon views get the same end margin because only one of them is visible at a time.
        lpImageView.setMarginEnd(mSpacing);
        mIvDisabledUnselectedIcon.setLayoutParams(lpImageView);
        mIvDisabledUnselectedIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams lpTextView = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTextView.setMarginEnd(mSpacing);
        mTvIcon.setLayoutParams(lpTextView);

        // There are four states: enabled-selected shows the selected icon in mEnableSelectedColor,
        // and enabled-unselected shows the unselected icon in gray300. Disabled-selected shows the
        // selected icon in mDisableSelectedColor, and disabled-unselected shows the
        // getDisableUnselectedIcon drawable in the image view.
        if (mIsEnable) {
            mIvDisabledUnselectedIcon.setVisibility(GONE);
            mTvIcon.setVisibility(VISIBLE);
            if (mIsSelected) {
                mTvIcon.setText(getSelectedIcon());
                mTvIcon.setTextColor(mEnableSelectedColor);
            } else {
                mTvIcon.setText(getEnableUnselectedIcon());
                mTvIcon.setTextColor(THColor.getInstance().getGray300());
            }
        } else {
            // Disabling clears this view's click listener. setEnable(true) does not restore it, so
            // a listener must be set again after re-enabling.
            setOnClickListener(null);
            if (mIsSelected) {
                mTvIcon.setVisibility(VISIBLE);
                mIvDisabledUnselectedIcon.setVisibility(GONE);
                mTvIcon.setText(getSelectedIcon());
                mTvIcon.setTextColor(mDisableSelectedColor);
            } else {
                mTvIcon.setVisibility(GONE);
                mIvDisabledUnselectedIcon.setImageResource(getDisableUnselectedIcon());
                mIvDisabledUnselectedIcon.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Description:
     * 设置Icon大小(单位：dp)
     *
     * @param iconDpSize
     *            icon大小
     */
    public void setIconSize(int iconDpSize) {
        mIconSize = iconDpSize;
        updateIcon();
    }

    /**
     * Description:
     * 设置是否可用
     *
     * @param enable
     *            是否可用
     */
    public void setEnable(boolean enable) {
        mIsEnable = enable;
        updateIcon();
    }

    /**
     * Description:
     * 设置图标是否被选中
     *
     * @param selected
     *            是否被选中
     */
    public void setButtonSelected(boolean selected) {
        mIsSelected = selected;
        updateIcon();
    }

    /**
     * Description:
     * 获取是否可选
     *
     */
    public boolean isEnable() {
        return mIsEnable;
    }

    /**
     * Description:
     * 获取图标是否被选择
     *
     */
    public boolean isButtonSelected() {
        return mIsSelected;
    }

    /**
     * Description:
     * 设置图标和文字间的距离(单位：dp)
     *
     * @param spaceDpSize
     *            距离
     */
    public void setSpacing(int spaceDpSize) {
        // Converts dp to pixels before storing; for example, 8 dp at density 2 stores 16 px, which
        // updateIcon then applies as the end margin.
        mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDpSize, getResources().getDisplayMetrics());
        updateIcon();
    }

    /**
     * Description:
     * 设置文字
     *
     * @param text
     *            文字内容
     */
    public void setText(String text) {
        // Returns before storing anything when the views were never inflated, so mText keeps its
        // old value.
        if (mTvText == null) {
            return;
        }
        mText = text;
        mTvText.setText(text);
        // The text view is shown only when THUiKitCheckUtil.checkNotNull accepts the text.
        // Otherwise it is set to GONE, and the icon stands alone.
        mTvText.setVisibility(THUiKitCheckUtil.checkNotNull(mText) ? VISIBLE : GONE);
    }

    /**
     * Description:
     * 设置是否显示分割线
     *
     * @param showDivider
     *            是否显示分割线
     */
    public void setShowDivider(boolean showDivider) {
        if (!mIsUsable) {
            return;
        }
        mDvDivider.setVisibility(showDivider ? VISIBLE : GONE);
    }

    /**
     * Description:
     * 设置分割线尺寸
     *
     * @param size
     *            分割线的尺寸枚举值
     */
    public void setDividerSize(THDividerSize size) {
        if (!mIsUsable) {
            return;
        }
        mDvDivider.setDividerSize(size);
    }

    /**
     * Description:
     * 设置分割线颜色
     *
     * @param color
     *            分割线的颜色枚举值
     */
    public void setDividerColor(THDividerColor color) {
        if (!mIsUsable) {
            return;
        }
        mDvDivider.setDividerColor(color);
    }

    /**
     * Description:
     * 设置的padding
     *
     * @param padding
     *            设置的padding
     */
    public void setViewPadding(int padding) {
        // Values go to setPadding as pixels directly and do not change mPadding, which in this
        // class is read only by updatePadding during construction.
        this.mPaddingTop = padding;
        this.mPaddingBottom = padding;
        this.mPaddingStart = padding;
        this.mPaddingEnd = padding;
        mLlItem.setPadding(padding, padding, padding, padding);
    }

    /**
     * Description:
     * 设置的上边padding
     *
     * @param paddingTop
     *            设置的上边的padding
     */
    public void setViewPaddingTop(int paddingTop) {
        // The other three sides come from the stored fields, which updatePadding filled with
        // resolved values at construction.
        this.mPaddingTop = paddingTop;
        mLlItem.setPadding(mPaddingStart, paddingTop, mPaddingEnd, mPaddingBottom);
    }

    /**
     * Description:
     * 设置的下边padding
     *
     * @param paddingBottom
     *             设置的下边的padding
     */
    public void setViewPaddingBottom(int paddingBottom) {
        this.mPaddingBottom = paddingBottom;
        mLlItem.setPadding(mPaddingStart, mPaddingTop, mPaddingEnd, paddingBottom);
    }

    /**
     * Description:
     * 设置的左边padding
     *
     * @param paddingStart
     *            设置的左边的padding
     */
    public void setViewPaddingStart(int paddingStart) {
        this.mPaddingStart = paddingStart;
        mLlItem.setPadding(paddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
    }

    /**
     * Description:
     * 设置的右边padding
     *
     * @param paddingEnd
     *            设置的右边的padding
     */
    public void setViewPaddingEnd(int paddingEnd) {
        this.mPaddingEnd = paddingEnd;
        mLlItem.setPadding(mPaddingStart, mPaddingTop, paddingEnd, mPaddingBottom);
    }


    /**
     * 设置可选时选中的颜色
     *
     * @param color 颜色值
     */
    public void setEnableSelectedColor(int color) {
        // -1 selects THUiKit's theme color. The stored color is used while the button is enabled
        // and selected.
        mEnableSelectedColor = color == -1 ? THUiKit.getInstance().mThemeColor : color;
        updateIcon();
    }

    /**
     * 设置不可选时选中的颜色
     *
     * @param color 颜色值
     */
    public void setDisableSelectedColor(int color) {
        // -1 selects THUiKit's 200 shade for the current theme type. The stored color is used
        // while the button is disabled and selected.
        mDisableSelectedColor = color == -1 ? THUiKit.getInstance().getThemeColor200(THUiKit.getInstance().mThThemeType) : color;
        updateIcon();
    }

    /**
     * 设置文字颜色
     *
     * @param color 颜色值
     */
    public void setTextColor(int color) {
        if (mTvText == null || color == -1) {
            return;
        }
        mTextColor = color;
        mTvText.setTextColor(color);
    }

    public void setTextStyleResId(int styleResId) {
        // 0 is not a valid style resource, so it is ignored. If the style defines a text color,
        // setTextAppearance replaces the color from setTextColor, so whichever of the two is
        // called last wins.
        if (mTvText == null || styleResId == 0) {
            return;
        }
        mTextStyleResId = styleResId;
        mTvText.setTextAppearance(styleResId);
    }
}
