/*
 * A list-cell view that inflates a layout with a category header, a title row, a subtitle, an
 * arrow and a divider, then shows or hides parts of it from XML attributes or setters. It extends
 * THBaseCellView and overrides its hooks for defaults, attribute parsing, view lookup, arrow
 * styling and title-accessory visibility. initDefaultValue fills the DEFAULT_* fields that
 * initDefaultPropertyValue and initProperty fall back on. initView looks up the child views that
 * updateArrowStyle and updateCellType then edit; both return early while those views are null.
 * setCellType and setArrowType store a new enum and re-apply the matching style at once.
 */
package com.dortemex.android.lib.uikit.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.cell.enumtype.THCellArrowType;
import com.dortemex.android.lib.uikit.cell.enumtype.THCellDividerType;
import com.dortemex.android.lib.uikit.cell.enumtype.THMultiCellType;
import com.dortemex.android.lib.uikit.divider.THDividerView;
import com.dortemex.android.lib.uikit.tag.THNewTagView;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagColorType;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * A multi-line cell whose title can carry one icon or tag on either side, and whose arrow can be
 * hidden, centred on the whole cell, or centred on the title row.
 */
public class THMultiCellView extends THBaseCellView {

  /**
   * Selects which one of the four title accessories (left or right icon, left or right tag) is
   * visible; any other value hides all four.
   */
  private THMultiCellType mMultiCellType;
  /**
   * A per-instance int, not a static constant, set in initDefaultValue and passed as a raw value
   * to THCellArrowType.getType.
   */
  private int DEFAULT_ARROW_TYPE;
  /**
   * Drives updateArrowStyle: the arrow's visibility, the cell's clickability, the body background
   * and the arrow's constraints.
   */
  private THCellArrowType mArrowType;

  public THMultiCellView(Context context) {
    super(context);
  }

  public THMultiCellView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public THMultiCellView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void initDefaultValue() {
    // super runs first so the base defaults exist, and the lines below then override only the
    // title style, the 12dp top and bottom padding (converted to pixels), and the arrow default.
    super.initDefaultValue();
    DEFAULT_TITLE_TEXT_STYLE = R.style.UIKIT_CN16_medium16;
    DEFAULT_PADDING_TOP = THUiKitDensityUtil.dp2px(12.0F);
    DEFAULT_PADDING_BOTTOM = THUiKitDensityUtil.dp2px(12.0F);
    DEFAULT_ARROW_TYPE = 0;
  }

  @Override
  protected void initDefaultPropertyValue() {
    // Builds the enum fields from raw defaults, so a view created without attrs still has a cell
    // type and an arrow type to switch on.
    super.initDefaultPropertyValue();
    mMultiCellType = THMultiCellType.getType(DEFAULT_CELL_TYPE);
    mArrowType = THCellArrowType.getType(DEFAULT_ARROW_TYPE);
  }

  @Override
  protected void initProperty(Context context, AttributeSet attrs) {
    // Without attrs, as when the view is built in code, the defaults from initDefaultPropertyValue
    // stay in place.
    if (context == null || attrs == null) {
      return;
    }

    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.THMultiCellView);
    if (typedArray == null) {
      return;
    }

    // Int, colour, resource and dimension lookups take a DEFAULT_* fallback, so an unset attribute
    // keeps the class default.
    mMultiCellType =
        THMultiCellType.getType(
            typedArray.getInt(R.styleable.THMultiCellView_uikitMultiCellTitleType, DEFAULT_CELL_TYPE));

    mArrowType =
        THCellArrowType.getType(
            typedArray.getInt(R.styleable.THMultiCellView_uikitMultiCellArrow, DEFAULT_ARROW_TYPE));

    // getString has no fallback and gives null for an unset attribute, so every text field read
    // this way can be null.
    mTitleText = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellTitleText);

    mTitleTextStyle =
        typedArray.getResourceId(
            R.styleable.THMultiCellView_uikitMultiCellTitleTextStyle, DEFAULT_TITLE_TEXT_STYLE);
    mTitleTextColor = typedArray.getColor(
        R.styleable.THMultiCellView_uikitMultiCellTitleTextColor, DEFAULT_TITLE_TEXT_COLOR);
    mTitleIconText = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellIconText);

    mTitleIconColor =
        typedArray.getColor(
            R.styleable.THMultiCellView_uikitMultiCellIconColor, DEFAULT_TITLE_ICON_COLOR);

    mTagType =
        THTagType.getType(
            typedArray.getInt(R.styleable.THMultiCellView_uikitMultiCellTagType, DEFAULT_TAG_TYPE));
    mTagColorType =
        THTagColorType.getType(
            typedArray.getInt(R.styleable.THMultiCellView_uikitMultiCellTagColorType, DEFAULT_TAG_COLOR_TYPE));
    mTagText = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellTagText);
    mTagIconLeft = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellTagIconLeft);
    mTagIconRight = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellTagIconRight);

    mTagTitleText = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellTagTitleText);
    mTagTitleIconLeft = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellTagTitleIconLeft);
    mTagTitleIconRight = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellTagTitleIconRight);
    mTagContentText = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellTagContentText);

    mSubtitleText = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellSubtitleText);

    mSubtitleTextStyle =
        typedArray.getResourceId(
            R.styleable.THMultiCellView_uikitMultiCellSubtitleTextStyle,
            DEFAULT_SUBTITLE_TEXT_STYLE);
    mSubtitleTextColor =
        typedArray.getColor(
            R.styleable.THMultiCellView_uikitMultiCellSubtitleTextColor, DEFAULT_SUBTITLE_TEXT_COLOR);

    mDividerType =
        THCellDividerType.getType(
            typedArray.getInt(
                R.styleable.THMultiCellView_uikitMultiCellDividerLine, DEFAULT_DIVIDER_TYPE));

    // getDimensionPixelOffset converts the dimension to pixels and truncates it to an int.
    mPaddingStart =
        typedArray.getDimensionPixelOffset(
            R.styleable.THMultiCellView_uikitMultiCellPaddingStart, DEFAULT_PADDING_START);
    mPaddingEnd =
        typedArray.getDimensionPixelOffset(
            R.styleable.THMultiCellView_uikitMultiCellPaddingEnd, DEFAULT_PADDING_END);

    mPaddingTop =
        typedArray.getDimensionPixelOffset(
            R.styleable.THMultiCellView_uikitMultiCellPaddingTop, DEFAULT_PADDING_TOP);
    mPaddingBottom =
        typedArray.getDimensionPixelOffset(
            R.styleable.THMultiCellView_uikitMultiCellPaddingBottom, DEFAULT_PADDING_BOTTOM);

    mCategoryTitleText =
        typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellCategoryText);

    mCategoryTitleTextStyle =
        typedArray.getResourceId(R.styleable.THMultiCellView_uikitMultiCellCategoryTextStyle,
            DEFAULT_CATEGORY_TITLE_TEXT_STYLE);

    mCategoryTitleTextColor =
        typedArray.getColor(R.styleable.THMultiCellView_uikitMultiCellCategoryTextColor,
            DEFAULT_CATEGORY_TITLE_TEXT_COLOR);

    mCategoryTitleBackgroundColor =
        typedArray.getColor(R.styleable.THMultiCellView_uikitMultiCellCategoryBackgroundColor,
            DEFAULT_CATEGORY_TITLE_BACKGROUND_COLOR);

    // Recycling comes after every read, because the TypedArray must not be used once it is
    // recycled.
    typedArray.recycle();
  }

  @Override
  protected void initView() {
    // Attaching the inflated layout to this view lets the findViewById calls below find its
    // children.
    LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_cell_multi, this, true);
    mTvCategoryTitle =
        findViewById(R.id.ll_utlcm_category_title);

    mLayoutCellItem = findViewById(R.id.cl_utlcm_cell_item);

    mTvSubtitle = findViewById(R.id.tv_utlcm_cell_subtitle);
    mTvArrow = findViewById(R.id.tv_utlcm_cell_arrow);
    mDvLine = findViewById(R.id.dv_utlcm_line);

    mTvTitleText = findViewById(R.id.tv_utlcm_title_text);
    mTvTitleTagLeft = findViewById(R.id.tv_utlcm_tag_left);
    mTvTitleIconLeft = findViewById(R.id.tv_utlcm_icon_left);

    mTvTitleTagRight = findViewById(R.id.tv_utlcm_tag_right);
    mTvTitleIconRight = findViewById(R.id.tv_utlcm_icon_right);

  }

  @Override
  protected void updateArrowStyle() {
    // The body layout is looked up on every call instead of being stored in a field.
    LinearLayout mlayoutBody = findViewById(R.id.ll_utlcm_cell_body);
    if (mTvArrow == null || mLayoutCellItem == null || mlayoutBody == null) {
      return;
    }

    switch (mArrowType) {
      // The arrow is shown and the cell made clickable. The arrow is centred vertically on the
      // whole cell, and both the title and the subtitle end at the arrow's start with a 4dp gap.
      case ALIGN_VIEW:
        mTvArrow.setVisibility(View.VISIBLE);
        this.setClickable(true);
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the empty-state white
        // entry must stay last or it would hide the gray pressed and focused colours.
        drawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(getResources().getColor(R.color.gray50)));
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getResources().getColor(R.color.gray50)));
        drawable.addState(new int[]{}, new ColorDrawable(getResources().getColor(R.color.white100)));
        mlayoutBody.setBackground(drawable);
        ConstraintLayout.LayoutParams mTvArrowLayoutParams = (ConstraintLayout.LayoutParams) mTvArrow.getLayoutParams();
        ConstraintLayout.LayoutParams mLayoutTitleLayoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.ll_utlcm_title).getLayoutParams();
        ConstraintLayout.LayoutParams mTvSubtitleLayoutParams = (ConstraintLayout.LayoutParams) mTvSubtitle.getLayoutParams();
        // A constraint target of 0 is ConstraintLayout.LayoutParams.PARENT_ID, so this pins the
        // arrow's top and bottom to the cell item.
        mTvArrowLayoutParams.topToTop = 0;
        mTvArrowLayoutParams.bottomToBottom = 0;
        mLayoutTitleLayoutParams.endToStart = R.id.tv_utlcm_cell_arrow;
        mTvSubtitleLayoutParams.endToStart = R.id.tv_utlcm_cell_arrow;
        mLayoutTitleLayoutParams.rightMargin = THUiKitDensityUtil.dp2px(4.0F);
        mTvSubtitleLayoutParams.rightMargin = THUiKitDensityUtil.dp2px(4.0F);
        // The edited params are set back on each view, then requestLayout on the parent makes the
        // new constraints take effect.
        mTvArrow.setLayoutParams(mTvArrowLayoutParams);
        findViewById(R.id.ll_utlcm_title).setLayoutParams(mLayoutTitleLayoutParams);
        mTvSubtitle.setLayoutParams(mTvSubtitleLayoutParams);
        mLayoutCellItem.requestLayout();
        break;
      // Same clickable background as ALIGN_VIEW, but the arrow is centred on the title row only.
      // The title stops 4dp before the arrow, while the subtitle runs to the parent's end with no
      // margin.
      case ALIGN_TITLE:
        mTvArrow.setVisibility(View.VISIBLE);
        this.setClickable(true);
        StateListDrawable drawable1 = new StateListDrawable();
        drawable1.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(getResources().getColor(R.color.gray50)));
        drawable1.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getResources().getColor(R.color.gray50)));
        drawable1.addState(new int[]{}, new ColorDrawable(getResources().getColor(R.color.white100)));
        mlayoutBody.setBackground(drawable1);
        ConstraintLayout.LayoutParams mTvArrowLayoutParams1 = (ConstraintLayout.LayoutParams) mTvArrow.getLayoutParams();
        ConstraintLayout.LayoutParams mLayoutTitleLayoutParams1 = (ConstraintLayout.LayoutParams) findViewById(R.id.ll_utlcm_title).getLayoutParams();
        ConstraintLayout.LayoutParams mTvSubtitleLayoutParams1 = (ConstraintLayout.LayoutParams) mTvSubtitle.getLayoutParams();
        // Pointing both vertical constraints at the title row keeps the arrow level with the title
        // even when the subtitle wraps to several lines.
        mTvArrowLayoutParams1.topToTop = R.id.ll_utlcm_title;
        mTvArrowLayoutParams1.bottomToBottom = R.id.ll_utlcm_title;
        mLayoutTitleLayoutParams1.endToStart = R.id.tv_utlcm_cell_arrow;
        mTvSubtitleLayoutParams1.endToEnd = 0;
        mLayoutTitleLayoutParams1.rightMargin = THUiKitDensityUtil.dp2px(4.0F);
        mTvSubtitleLayoutParams1.rightMargin = 0;
        mTvArrow.setLayoutParams(mTvArrowLayoutParams1);
        findViewById(R.id.ll_utlcm_title).setLayoutParams(mLayoutTitleLayoutParams1);
        mTvSubtitle.setLayoutParams(mTvSubtitleLayoutParams1);
        mLayoutCellItem.requestLayout();

        break;
      default:
        // With no arrow, the cell is not clickable and gets a plain white body with no pressed
        // state.
        mTvArrow.setVisibility(View.GONE);
        this.setClickable(false);
        mlayoutBody.setBackgroundColor(getResources().getColor(R.color.white100));

        // The arrow's own params are left as they are, since it is GONE; only the title and the
        // subtitle are pulled back to the parent's end with zero margin.
        ConstraintLayout.LayoutParams mLayoutTitleLayoutParams2 = (ConstraintLayout.LayoutParams) findViewById(R.id.ll_utlcm_title).getLayoutParams();
        ConstraintLayout.LayoutParams mTvSubtitleLayoutParams2 = (ConstraintLayout.LayoutParams) mTvSubtitle.getLayoutParams();
        mLayoutTitleLayoutParams2.rightMargin = 0;
        mTvSubtitleLayoutParams2.rightMargin = 0;
        mLayoutTitleLayoutParams2.endToEnd = 0;
        mTvSubtitleLayoutParams2.endToEnd = 0;
        findViewById(R.id.ll_utlcm_title).setLayoutParams(mLayoutTitleLayoutParams2);
        mTvSubtitle.setLayoutParams(mTvSubtitleLayoutParams2);
        mLayoutCellItem.requestLayout();
        break;
    }
  }


  @Override
  protected void updateCellType() {
    // Returns before initView has found the views, so calling this early changes nothing.
    if (mTvTitleText == null || mTvTitleIconLeft == null || mTvTitleTagLeft == null || mTvTitleIconRight == null || mTvTitleTagRight == null) {
      return;
    }
    switch (mMultiCellType) {
      // For example, TEXT_WITH_RIGHT_ICON shows only mTvTitleIconRight and sets the other three
      // views to GONE, so they take no space in the row.
      case TEXT_WITH_RIGHT_ICON:
        mTvTitleIconLeft.setVisibility(View.GONE);
        mTvTitleTagLeft.setVisibility(View.GONE);
        mTvTitleIconRight.setVisibility(View.VISIBLE);
        mTvTitleTagRight.setVisibility(View.GONE);

        break;
      case TEXT_WITH_RIGHT_TAG:
        mTvTitleIconLeft.setVisibility(View.GONE);
        mTvTitleTagLeft.setVisibility(View.GONE);
        mTvTitleIconRight.setVisibility(View.GONE);
        mTvTitleTagRight.setVisibility(View.VISIBLE);
        break;
      case TEXT_WITH_LEFT_ICON:
        mTvTitleIconLeft.setVisibility(View.VISIBLE);
        mTvTitleTagLeft.setVisibility(View.GONE);
        mTvTitleIconRight.setVisibility(View.GONE);
        mTvTitleTagRight.setVisibility(View.GONE);

        break;
      case TEXT_WITH_LEFT_TAG:
        mTvTitleIconLeft.setVisibility(View.GONE);
        mTvTitleTagLeft.setVisibility(View.VISIBLE);
        mTvTitleIconRight.setVisibility(View.GONE);
        mTvTitleTagRight.setVisibility(View.GONE);

        break;
      // Any type not listed above, including the type's default case, shows the bare title with
      // all four accessories gone.
      default:
        mTvTitleIconLeft.setVisibility(View.GONE);
        mTvTitleTagLeft.setVisibility(View.GONE);
        mTvTitleIconRight.setVisibility(View.GONE);
        mTvTitleTagRight.setVisibility(View.GONE);

        break;
    }
  }

  /**
   * Stores the type and updates visibility right away, so no separate refresh call is needed.
   */
  public void setCellType(THMultiCellType cellType) {
    this.mMultiCellType = cellType;
    updateCellType();
  }

  /**
   * The parameter has the same name as the field, so this. is needed to assign the field; the
   * arrow restyling then runs at once.
   */
  public void setArrowType(THCellArrowType mArrowType) {
    this.mArrowType = mArrowType;
    updateArrowStyle();
  }
}
