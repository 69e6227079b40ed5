/*
 * Abstract vertical cell that owns every configurable property and pushes the values onto child
 * views that its subclasses create. The properties pass through three layers in turn: DEFAULT_
 * fields, m-fields, then xml. Because of this, a default changed after construction has no effect
 * unless updateView runs again. updateView null-checks every view so that a subclass may leave any
 * of them out, and it ends with the two subclass hooks so they get the final say.
 */
package com.dortemex.android.lib.uikit.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.cell.enumtype.THCellDividerType;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.divider.THDividerView;
import com.dortemex.android.lib.uikit.tag.THNewTagView;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagColorType;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * 单元格基类：可选的分类标题、单元格主体（标题行、副标题、箭头）和分割线。
 * 构造时依次：默认值 → 属性默认值 → xml 属性 → 子类建 view → 填充内容和样式。
 */
public abstract class THBaseCellView extends LinearLayout {

    /**
     * Defaults are instance fields rather than constants so a subclass can reassign them in
     * initDefaultValue. They are initialised right after the LinearLayout super call, before the
     * constructor body, so they already hold these values when the hooks run.
     */
    protected int DEFAULT_CELL_TYPE = 0;
    protected int DEFAULT_TITLE_TEXT_STYLE = R.style.UIKIT_CN16_regular24;
    protected int DEFAULT_TITLE_TEXT_COLOR = THColor.getInstance().getGray700();
    protected int DEFAULT_TITLE_ICON_COLOR = THColor.getInstance().getGray700();
    protected int DEFAULT_TAG_TYPE = 0;
    protected int DEFAULT_TAG_COLOR_TYPE = 0;
    protected int DEFAULT_SUBTITLE_TEXT_STYLE = R.style.UIKIT_CN14_regular22;
    protected int DEFAULT_SUBTITLE_TEXT_COLOR = THColor.getInstance().getGray500();
    protected int DEFAULT_DIVIDER_TYPE = 1;
    /**
     * Padding defaults are converted from dp to px once, here, so every mPadding field holds
     * pixels. For example, 16dp is 48px at density 3.
     */
    protected int DEFAULT_PADDING_START = THUiKitDensityUtil.dp2px(16);
    protected int DEFAULT_PADDING_END = THUiKitDensityUtil.dp2px(16);
    protected int DEFAULT_PADDING_TOP = THUiKitDensityUtil.dp2px(12);
    protected int DEFAULT_PADDING_BOTTOM = THUiKitDensityUtil.dp2px(12);
    protected int DEFAULT_CATEGORY_TITLE_TEXT_STYLE = R.style.UIKIT_CN14_regular22;
    protected int DEFAULT_CATEGORY_TITLE_TEXT_COLOR = THColor.getInstance().getGray500();
    protected int DEFAULT_CATEGORY_TITLE_BACKGROUND_COLOR = THColor.getInstance().getGray100();

    /**
     * The title, subtitle, category, tag and icon strings get no default and stay null unless
     * initProperty sets them.
     */
    protected String mTitleText;
    protected int mTitleTextStyle;
    protected int mTitleTextColor;
    protected String mTitleIconText;
    protected int mTitleIconColor;
    protected THTagType mTagType;
    protected THTagColorType mTagColorType;
    protected String mTagText;
    protected String mTagIconLeft;
    protected String mTagIconRight;
    protected String mTagTitleText;
    protected String mTagTitleIconLeft;
    protected String mTagTitleIconRight;
    protected String mTagContentText;
    protected String mSubtitleText;
    protected int mSubtitleTextStyle;
    protected int mSubtitleTextColor;
    protected THCellDividerType mDividerType;
    protected int mPaddingStart;
    protected int mPaddingEnd;
    protected int mPaddingTop;
    protected int mPaddingBottom;
    protected String mCategoryTitleText;
    protected int mCategoryTitleTextStyle;
    protected int mCategoryTitleTextColor;
    protected int mCategoryTitleBackgroundColor;

    /**
     * Filled by the subclass in initView; any of them may stay null and updateView then skips it.
     */
    protected THTextView mTvCategoryTitle;
    protected ViewGroup mLayoutCellItem;
    protected THTextView mTvTitleText;
    protected THTextView mTvTitleIconLeft;
    protected THTextView mTvTitleIconRight;
    protected THNewTagView mTvTitleTagLeft;
    protected THNewTagView mTvTitleTagRight;
    protected THTextView mTvSubtitle;
    protected THTextView mTvArrow;
    protected THDividerView mDvLine;

    public THBaseCellView(Context context) {
        this(context, null);
    }

    public THBaseCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THBaseCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initDefaultValue();
        initDefaultPropertyValue();
        // These hooks are called from the base constructor, before the subclass's own field
        // initialisers and constructor body run, so an override must not rely on a subclass field
        // that is initialised at its declaration.
        initProperty(context, attrs);
        initView();
        // Runs last so the views built just above receive the defaults merged with the xml values.
        updateView();
    }

    /** 子类在此改默认值 */
    protected void initDefaultValue() {
    }

    /** 属性先取默认值，xml 未设置的保持默认 */
    protected void initDefaultPropertyValue() {
        mTitleTextStyle = DEFAULT_TITLE_TEXT_STYLE;
        mTitleTextColor = DEFAULT_TITLE_TEXT_COLOR;
        mTitleIconColor = DEFAULT_TITLE_ICON_COLOR;
        mTagType = THTagType.getType(DEFAULT_TAG_TYPE);
        mTagColorType = THTagColorType.getType(DEFAULT_TAG_COLOR_TYPE);
        mSubtitleTextStyle = DEFAULT_SUBTITLE_TEXT_STYLE;
        mSubtitleTextColor = DEFAULT_SUBTITLE_TEXT_COLOR;
        // The default code 1 resolves to FULL; a subclass default with no matching code falls back
        // to NONE, which hides the divider.
        mDividerType = THCellDividerType.getType(DEFAULT_DIVIDER_TYPE);
        mPaddingStart = DEFAULT_PADDING_START;
        mPaddingEnd = DEFAULT_PADDING_END;
        mPaddingTop = DEFAULT_PADDING_TOP;
        mPaddingBottom = DEFAULT_PADDING_BOTTOM;
        mCategoryTitleTextStyle = DEFAULT_CATEGORY_TITLE_TEXT_STYLE;
        mCategoryTitleTextColor = DEFAULT_CATEGORY_TITLE_TEXT_COLOR;
        mCategoryTitleBackgroundColor = DEFAULT_CATEGORY_TITLE_BACKGROUND_COLOR;
    }

    protected abstract void initProperty(Context context, AttributeSet attrs);

    protected abstract void initView();

    protected abstract void updateArrowStyle();

    protected abstract void updateCellType();

    /** 把当前属性填到 view 上 */
    protected void updateView() {
        if (mTvCategoryTitle != null) {
            // The category title is hidden whenever checkNotNull rejects the text, but its style
            // and colours are still applied, so showing it later only needs new text and another
            // updateView.
            mTvCategoryTitle.setVisibility(THUiKitCheckUtil.checkNotNull(mCategoryTitleText) ? VISIBLE : GONE);
            mTvCategoryTitle.setText(mCategoryTitleText);
            // The colour is set after setTextAppearance because a text appearance style can carry
            // its own colour, and that colour would otherwise win.
            mTvCategoryTitle.setTextAppearance(mCategoryTitleTextStyle);
            mTvCategoryTitle.setTextColor(mCategoryTitleTextColor);
            mTvCategoryTitle.setBackgroundColor(mCategoryTitleBackgroundColor);
        }
        if (mLayoutCellItem != null) {
            // Padding goes on the cell body only; this outer layout's own padding is never set
            // here.
            mLayoutCellItem.setPadding(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
        }
        if (mTvTitleText != null) {
            mTvTitleText.setText(mTitleText);
            // Same order as above: the appearance first, then the explicit colour that overrides
            // it.
            mTvTitleText.setTextAppearance(mTitleTextStyle);
            mTvTitleText.setTextColor(mTitleTextColor);
        }
        // Both icon slots get the same text and colour; which one is visible is left to
        // updateCellType, which runs after this.
        for (THTextView icon : new THTextView[]{mTvTitleIconLeft, mTvTitleIconRight}) {
            if (icon != null) {
                icon.setText(mTitleIconText);
                icon.setTextColor(mTitleIconColor);
            }
        }
        // Only mTagText and mTagColorType reach the tags here; mTagType and the tag icon and title
        // strings are stored but applied, if at all, by the subclass.
        for (THNewTagView tag : new THNewTagView[]{mTvTitleTagLeft, mTvTitleTagRight}) {
            if (tag != null) {
                tag.setTagText(mTagText);
                tag.setTagColorType(mTagColorType);
            }
        }
        if (mTvSubtitle != null) {
            // Same rule as the category title: rejected text hides the subtitle, while style and
            // colour are still applied.
            mTvSubtitle.setVisibility(THUiKitCheckUtil.checkNotNull(mSubtitleText) ? VISIBLE : GONE);
            mTvSubtitle.setText(mSubtitleText);
            mTvSubtitle.setTextAppearance(mSubtitleTextStyle);
            mTvSubtitle.setTextColor(mSubtitleTextColor);
        }
        if (mDvLine != null) {
            // NONE hides the divider; FULL and INSET both show it.
            mDvLine.setVisibility(mDividerType == THCellDividerType.NONE ? GONE : VISIBLE);
            // With INSET the left margin equals mPaddingStart, 16dp by default, so the line starts
            // under the content; FULL resets it to 0. The params are changed in place, and no
            // requestLayout is issued here.
            if (mDvLine.getLayoutParams() instanceof MarginLayoutParams) {
                ((MarginLayoutParams) mDvLine.getLayoutParams()).leftMargin = mDividerType == THCellDividerType.INSET ? mPaddingStart : 0;
            }
        }
        // The subclass hooks run after all the shared bindings, so they can override visibility or
        // text set above.
        updateCellType();
        updateArrowStyle();
    }
}
