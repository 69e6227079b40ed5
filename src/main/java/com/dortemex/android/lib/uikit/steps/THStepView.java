/*
 * Draws a horizontally scrollable step indicator: for each model in the step list it builds a
 * round point, a label, a connecting line (from the second step on) and a transparent click area,
 * all inside one ConstraintLayout. Each step is chained to the one before through view ids stored
 * in mViewIds under a prefix plus index. setStepData and most setters rebuild everything through
 * notifyDataSetChanged, while selection and status changes restyle the existing views in place
 * through notifyItemChanged. Colours follow each model's status and selected flag, and selecting a
 * step scrolls so its label sits in the middle after the next layout pass. Calls that need data
 * only log and return until setStepData has supplied a list.
 */
package com.dortemex.android.lib.uikit.steps;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.steps.enumtype.THStepPointOrientationType;
import com.dortemex.android.lib.uikit.steps.enumtype.THStepPointSizeType;
import com.dortemex.android.lib.uikit.steps.enumtype.THStepPointStatus;
import com.dortemex.android.lib.uikit.steps.enumtype.THStepPointType;
import com.dortemex.android.lib.uikit.steps.model.THStepPointModel;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitScreenUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class THStepView extends HorizontalScrollView {

    private final String TAG = this.getClass().getName();

    /**
     * Key prefixes for mViewIds. Each is joined with a step index, so "step_point_" followed by 2
     * is the key for the third point's view id.
     */
    private final String POINT_ID_PREFIX = "step_point_";
    private final String TEXT_ID_PREFIX = "step_text_";
    private final String LINE_ID_PREFIX = "step_line_";
    private final String CLICK_ID_PREFIX = "step_click_";

    /**
     * int常量
     */
    private final int TEXT_MIN_WIDTH = 72;
    /**
     * These sizes are in dp and are turned into pixels with dp2px where they are used. The
     * WIDTH_SIZE pair sets the point view's square size, and the POINT_SIZE pair is used as a text
     * size or circle size inside the point.
     */
    private final int SMALL_TYPE_WIDTH_SIZE = 9;
    private final int MIDDLE_TYPE_WIDTH_SIZE = 17;
    private final int SMALL_TYPE_POINT_SIZE = 8;
    private final int MIDDLE_TYPE_POINT_SIZE = 16;
    private final int MARGIN_POINT_AND_LINE = 3;
    private final int MARGIN_POINT_AND_TEXT = 8;
    /**
     * Duration given to the animator made in initView; scrollToSelectIndex replaces that animator
     * with one built by ObjectAnimator.ofInt.
     */
    private final int DEFAULT_DURATION = 300;
    private final int DEFAULT_LINE_WIDTH = 48;
    private final int DEFAULT_PADDING_TOP = 12;
    private final int DEFAULT_PADDING_BOTTOM = 12;

    /**
     * Index of the selected step, or -1 when none is selected; setStepData resets it to -1.
     */
    private int mSelectIndex = -1;

    /**
     * 步骤数据
     */
    private List<THStepPointModel> mStepData;

    /**
     * VERTICAL puts each label under its point; HORIZONTAL puts it to the right of its point.
     */
    private THStepPointOrientationType mPointOrientationType = THStepPointOrientationType.VERTICAL;

    /**
     * Maps a prefix plus index to the id made by generateViewId. Later steps use it to constrain
     * against the previous point or label, and notifyItemChanged, setStepLineWidth and
     * scrollToSelectIndex use it to find views again. Rebuilds overwrite the entries and never
     * clear the map.
     */
    private Map<String, Integer> mViewIds = new HashMap<>();

    /**
     * Top and bottom padding are applied as constraint margins on the first point and first label,
     * not as container padding.
     */
    private int mPaddingTop;

    private int mPaddingBottom;

    /**
     * 步骤指示器节点文本样式
     */
    private int mPointTextSizeResId;

    /**
     * 步骤指示器节点文本最小宽度
     */
    private int mPointTextMinWidth;

    /**
     * 节点间线条长度
     */
    private int mLineWidth;

    /**
     * 步骤指示器的大小
     */
    private int mPointWidth;

    /**
     * 步骤指示器节点与文本间隔
     */
    private int mPointSpace;

    /**
     * Set by setOnStepClickListener; may stay null, in which case clicks are only passed to the
     * analytics helper.
     */
    private OnStepClickListener mOnStepClickListener;

    /**
     * Sole child of this scroll view; notifyDataSetChanged clears it and adds it back each time.
     */
    private ConstraintLayout mCvContainer;

    /**
     * Must stay non-null: scrollToSelectIndex only animates while it is not null and not already
     * running or started.
     */
    private ObjectAnimator mAnimator;

    /**
     * Lets the global layout listener from setStepSelected scroll once and then remove itself.
     */
    private boolean isScrolled = false;  // 标记是否已经滚动

    public THStepView(Context context) {
        this(context, null);
    }

    public THStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before initProperty, because initProperty ends in setStepPadding, which
     * logs and returns when mCvContainer is null. At this point mStepData is still null, so the
     * notifyDataSetChanged reached from setStepPadding returns without building anything.
     */
    public THStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initProperty(context, attrs);
    }

    /**
     * Sets defaults first, then overrides them from XML attributes when both context and attrs
     * exist, so a view made in code keeps the defaults.
     */
    private void initProperty(Context context, AttributeSet attrs) {
        int paddingStart = THUiKitDensityUtil.dp2px(0f);
        int paddingEnd = THUiKitDensityUtil.dp2px(0f);
        mPaddingTop = THUiKitDensityUtil.dp2px(DEFAULT_PADDING_TOP);
        mPaddingBottom = THUiKitDensityUtil.dp2px(DEFAULT_PADDING_BOTTOM);
        // Zero means no fixed line length; setStepData and setStepSizeType then replace it with
        // getAdaptiveLineWidth.
        mLineWidth = 0; // 节点间线条长度
        mPointWidth = THUiKitDensityUtil.dp2px(MIDDLE_TYPE_WIDTH_SIZE);
        mPointSpace = THUiKitDensityUtil.dp2px(MARGIN_POINT_AND_TEXT);
        mPointTextMinWidth = THUiKitDensityUtil.dp2px(TEXT_MIN_WIDTH);
        mPointTextSizeResId = R.style.UIKIT_CN14_regular14;

        if (null != context && null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THStepView);
            if (typedArray != null) {
                paddingStart = typedArray.getDimensionPixelOffset(R.styleable.THStepView_uikitStepPaddingStart, 0);
                paddingEnd = typedArray.getDimensionPixelOffset(R.styleable.THStepView_uikitStepPaddingEnd, 0);
                mPaddingTop = typedArray.getDimensionPixelOffset(R.styleable.THStepView_uikitStepPaddingTop, THUiKitDensityUtil.dp2px(DEFAULT_PADDING_TOP));
                mPaddingBottom = typedArray.getDimensionPixelOffset(R.styleable.THStepView_uikitStepPaddingBottom, THUiKitDensityUtil.dp2px(DEFAULT_PADDING_BOTTOM));
                mLineWidth = typedArray.getDimensionPixelOffset(R.styleable.THStepView_uikitStepLineWidth, 0);
                mPointSpace = typedArray.getDimensionPixelOffset(R.styleable.THStepView_uikitStepPointSpace, THUiKitDensityUtil.dp2px(MARGIN_POINT_AND_TEXT));
                mPointTextSizeResId = typedArray.getResourceId(R.styleable.THStepView_uikitStepPointTextSizeResId, R.style.UIKIT_CN14_regular14);
                mPointTextMinWidth = typedArray.getDimensionPixelOffset(R.styleable.THStepView_uikitStepPointTextMinWidth, THUiKitDensityUtil.dp2px(TEXT_MIN_WIDTH));
                mPointOrientationType = THStepPointOrientationType.getType(typedArray.getInt(R.styleable.THStepView_uikitStepPointOrientationType, 0));
                // Size type 0 gives the small point (9 dp); any other value, including the default
                // 1, gives the middle point (17 dp).
                int pointSizeType = typedArray.getInt(R.styleable.THStepView_uikitStepSizeType, 1); // 节点大小
                typedArray.recycle();
                // 0 为小号节点，其余为中号节点
                mPointWidth = THUiKitDensityUtil.dp2px(pointSizeType == 0 ? SMALL_TYPE_WIDTH_SIZE : MIDDLE_TYPE_WIDTH_SIZE);
            }
        }

        // Passes the horizontal paddings to the container and stores top and bottom for the
        // constraint margins.
        setStepPadding(paddingStart, mPaddingTop, paddingEnd, mPaddingBottom);
    }

    /**
     * The container wraps its content in both directions, so the scroll range grows with the
     * number and width of the steps.
     */
    private void initView() {
        mCvContainer = new ConstraintLayout(getContext());
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        mCvContainer.setLayoutParams(layoutParams);
        mAnimator = new ObjectAnimator();
        mAnimator.setDuration(DEFAULT_DURATION);
    }

    /**
     * Builds step index from mStepData and adds its views to the container; notifyDataSetChanged
     * calls it for 0, 1, 2 and so on in order. Later steps depend on that order, since their line
     * is constrained to ids registered for index - 1 and, in vertical mode, their label to the
     * label of step 0.
     */
    private void addPoint(final int index) {
        if (THUiKitCheckUtil.checkNull(mStepData)) {
            Log.e(TAG, "addPoint: stepData is null");
            return;
        }

        if (null == mCvContainer) {
            Log.e(TAG, "addPoint: mCvContainer is null");
            return;
        }

        /**
         * 更新节点样式
         */
        final THStepPointModel model = mStepData.get(index);
        // For index 0, getLineColor returns the default gray drawable, and this branch never uses
        // it.
        final GradientDrawable lineColor = this.getLineColor(index);
        THTextView pointTextView = getPointTextView(model, index);
        THTextView pointView = getPointView(model, index);
        // Transparent view laid over the step to take taps; its id is stored so it is not lost
        // among the generated ids.
        View clickView = new View(getContext());
        int clickId = generateViewId();
        mViewIds.put(CLICK_ID_PREFIX + index, clickId);
        clickView.setId(clickId);
        int clickViewStart;
        int textId = pointTextView.getId();
        int pointId = pointView.getId();
        boolean isHorizontal = (mPointOrientationType == THStepPointOrientationType.HORIZONTAL);

        // Step 0 anchors the row to the parent: its point (horizontal) or its label (vertical)
        // starts at the parent's start edge, and its top margin applies mPaddingTop.
        if (index == 0) {
            // 第一个节点不需要线条
            ConstraintLayout.LayoutParams pointLayoutParams = new ConstraintLayout.LayoutParams(mPointWidth, mPointWidth);
            if (isHorizontal) {
                pointLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                pointLayoutParams.endToStart = textId;
                pointLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                pointLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                pointLayoutParams.topMargin = mPaddingTop;
                pointLayoutParams.bottomMargin = mPaddingBottom;
            } else {
                // Vertical step 0: the point is constrained to both edges of its label, so it is
                // centred over the label, and the label hangs below it.
                pointLayoutParams.endToEnd = textId;
                pointLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                pointLayoutParams.startToStart = textId;
                pointLayoutParams.topMargin = mPaddingTop;
            }
            pointView.setLayoutParams(pointLayoutParams);

            ConstraintLayout.LayoutParams textLayoutParams =
                    new ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                    );
            if (isHorizontal) {
                textLayoutParams.startToEnd = pointId;
                textLayoutParams.topToTop = pointId;
                textLayoutParams.bottomToBottom = pointId;
                textLayoutParams.leftMargin = mPointSpace;
            } else {
                // The label's bottom is tied to the parent with mPaddingBottom, which sets the
                // container's bottom edge; later vertical labels align their bottom to this one.
                textLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                textLayoutParams.topToBottom = pointId;
                textLayoutParams.topMargin = mPointSpace;
                textLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                textLayoutParams.bottomMargin = mPaddingBottom;
            }
            pointTextView.setLayoutParams(textLayoutParams);

            // A size of 0 with constraints on both sides makes the click area stretch between
            // them: across the full container height, and from the point's start (horizontal) or
            // the label's start (vertical) to the label's end.
            ConstraintLayout.LayoutParams clickLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
            clickLayoutParams.endToEnd = textId;
            clickLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            clickLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            if (isHorizontal) {
                clickViewStart = pointId;
                clickLayoutParams.startToStart = clickViewStart;
            } else {
                clickViewStart = textId;
                clickLayoutParams.startToStart = clickViewStart;
            }
            clickView.setLayoutParams(clickLayoutParams);
        } else if (index > 0) {
            // Each later step begins with a 1 dp high line of width mLineWidth, filled by
            // getLineColor, so it reflects the status of this step and the one before it.
            View lineView = new View(getContext());
            lineView.setBackground(lineColor);
            int lineId = generateViewId();
            mViewIds.put(LINE_ID_PREFIX + index, lineId);
            lineView.setId(lineId);

            ConstraintLayout.LayoutParams lineLayoutParams = new ConstraintLayout.LayoutParams(mLineWidth, THUiKitDensityUtil.dp2px(1));

            // These ids were stored while building step index - 1; if one is missing, the line
            // gets no start or vertical constraint.
            Integer pointViewId = mViewIds.get(POINT_ID_PREFIX + (index - 1));
            Integer textViewId = mViewIds.get(TEXT_ID_PREFIX + (index - 1));

            // Horizontal lines start after the previous label; vertical lines start after the
            // previous point, because there the label sits under the point.
            if (isHorizontal) {
                if (null != textViewId) {
                    lineLayoutParams.startToEnd = textViewId;
                    lineLayoutParams.topToTop = textViewId;
                    lineLayoutParams.bottomToBottom = textViewId;
                }
            } else {
                if (null != pointViewId) {
                    lineLayoutParams.startToEnd = pointViewId;
                    lineLayoutParams.topToTop = pointViewId;
                    lineLayoutParams.bottomToBottom = pointViewId;
                }
            }

            // The 3 dp margin on both sides of the point, here and in the next block, matches the
            // MARGIN_POINT_AND_LINE terms used by getAdaptiveLineWidth.
            lineLayoutParams.leftMargin = THUiKitDensityUtil.dp2px(MARGIN_POINT_AND_LINE);
            lineView.setLayoutParams(lineLayoutParams);


            // The point follows the line and is centred on it vertically, so all points share the
            // first point's vertical position.
            ConstraintLayout.LayoutParams pointLayoutParams = new ConstraintLayout.LayoutParams(mPointWidth, mPointWidth);
            pointLayoutParams.topToTop = lineId;
            pointLayoutParams.bottomToBottom = lineId;
            pointLayoutParams.startToEnd = lineId;
            pointLayoutParams.leftMargin = THUiKitDensityUtil.dp2px(MARGIN_POINT_AND_LINE);
            pointView.setLayoutParams(pointLayoutParams);

            ConstraintLayout.LayoutParams textLayoutParams =
                    new ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                    );
            if (isHorizontal) {
                textLayoutParams.startToEnd = pointId;
                textLayoutParams.topToTop = pointId;
                textLayoutParams.bottomToBottom = pointId;
                textLayoutParams.leftMargin = mPointSpace;
            } else {
                // The vertical label is centred under its point by tying both of its sides to the
                // point, and its bottom is aligned with step 0's label so all labels share one
                // baseline row.
                textLayoutParams.startToStart = pointId;
                textLayoutParams.endToEnd = pointId;
                Integer pointTextViewId = mViewIds.get(TEXT_ID_PREFIX + 0);
                if (null != pointTextViewId) {
                    textLayoutParams.bottomToBottom = pointTextViewId;
                }
            }
            pointTextView.setLayoutParams(textLayoutParams);

            // 设置点击区域
            ConstraintLayout.LayoutParams clickLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
            clickLayoutParams.endToEnd = textId;
            clickLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            clickLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            if (isHorizontal) {
                clickViewStart = pointId;
                clickLayoutParams.startToStart = clickViewStart;
            } else {
                clickViewStart = textId;
                clickLayoutParams.startToStart = clickViewStart;
            }
            clickView.setLayoutParams(clickLayoutParams);
            // Only steps after the first add a line view, and it is added before the label, point
            // and click view.
            mCvContainer.addView(lineView);
        }

        mCvContainer.addView(pointTextView);
        mCvContainer.addView(pointView);
        mCvContainer.addView(clickView);

        // The lambda captures this step's index and model from the build, so a click reports the
        // values from that build even if the list changes later without a rebuild.
        clickView.setOnClickListener(v -> {
            if (null != mOnStepClickListener && THUiKitCheckUtil.checkNotNull(mStepData)) {
                mOnStepClickListener.onStepClick(THStepView.this, index, v, model);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Registers the new label's id before the null check, so a null model still leaves a blank
     * label that other steps can constrain to.
     */
    private THTextView getPointTextView(THStepPointModel pointModel, int index) {
        THTextView tvText = new THTextView(getContext());
        int textId = generateViewId();
        tvText.setId(textId);
        mViewIds.put(TEXT_ID_PREFIX + index, textId);

        if (THUiKitCheckUtil.checkNull(pointModel)) {
            Log.e(TAG, "getPointTextView: pointModel is null");
            return tvText;
        }

        if (THUiKitCheckUtil.checkNull(mViewIds)) {
            mViewIds = new HashMap<>();
        }

        // Minimum width keeps short names at least mPointTextMinWidth wide; centring places them
        // under or beside the point.
        tvText.setGravity(Gravity.CENTER);
        tvText.setMinWidth(mPointTextMinWidth);
        tvText.setTextColor(getTextColor(pointModel));
        tvText.setTextAppearance(mPointTextSizeResId);
        tvText.setText(pointModel.getStepName());
        tvText.setTypeface(pointModel.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return tvText;
    }

    /**
     * Registers the point's id, then styles it through updatePointView, the same method
     * notifyItemChanged uses later.
     */
    private THTextView getPointView(THStepPointModel pointModel, int index) {
        THTextView tvPoint = new THTextView(getContext());
        int pointId = generateViewId();
        tvPoint.setId(pointId);
        mViewIds.put(POINT_ID_PREFIX + index, pointId);

        if (THUiKitCheckUtil.checkNull(pointModel)) {
            Log.e(TAG, "getPointView: pointModel is null");
            return tvPoint;
        }

        if (THUiKitCheckUtil.checkNull(mViewIds)) {
            mViewIds = new HashMap<>();
        }

        updatePointView(tvPoint, pointModel, index);
        return tvPoint;
    }

    /**
     * Picks the fill of the line that leads into step index, based on this step's status and the
     * previous step's. Index 0, an index past the end, or a missing list gives plain gray200.
     */
    private GradientDrawable getLineColor(int index) {
        int mThemeColor200 = THUiKit.getInstance().getThemeColor200(THUiKit.getInstance().mThThemeType);
        int gray200 = THColor.getInstance().getGray200();
        int red500 = THColor.getInstance().getRed500();

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{gray200, gray200});

        if (THUiKitCheckUtil.checkNull(mStepData)) {
            Log.e(TAG, "getLineColor: mStepData is null");
            return gradientDrawable;
        }

        if (index <= 0 || index >= mStepData.size()) {
            Log.e(TAG, "getLineColor: index is out of range");
            return gradientDrawable;
        }

        THStepPointStatus lastStepPointStatus = mStepData.get(index - 1).getStepPointStatus();
        THStepPointStatus stepPointStatus = mStepData.get(index).getStepPointStatus();
        // Previous FINISH or IN_PROGRESS with current ABNORMAL gives a left-to-right blend from
        // the theme tint to red. Otherwise, a current IN_PROGRESS or FINISH gives a solid theme
        // tint, and any other case keeps gray200.
        if (stepPointStatus == THStepPointStatus.ABNORMAL && (
                lastStepPointStatus == THStepPointStatus.FINISH ||
                        lastStepPointStatus == THStepPointStatus.IN_PROGRESS)) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{mThemeColor200, red500});
        } else if ((stepPointStatus == THStepPointStatus.IN_PROGRESS ||
                stepPointStatus == THStepPointStatus.FINISH)) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{mThemeColor200, mThemeColor200});
        }
        return gradientDrawable;
    }

    /**
     * Label colour: FINISH and IN_PROGRESS use the theme colour only while selected and gray500
     * when not, ABNORMAL is always red500, and every other status is gray500.
     */
    private int getTextColor(THStepPointModel pointModel) {
        int mThemeColor = THUiKit.getInstance().mThemeColor;
        int gray500 = THColor.getInstance().getGray500();
        int red500 = THColor.getInstance().getRed500();
        if (THUiKitCheckUtil.checkNull(pointModel)) {
            Log.e(TAG, "getTextColor: pointModel is null");
            return gray500;
        }

        switch (pointModel.getStepPointStatus()) {
            case FINISH:
            case IN_PROGRESS:
                if (!pointModel.isSelected()) {
                    mThemeColor = gray500;
                }

                break;
            case ABNORMAL:
                mThemeColor = red500;
                break;
            default:
                mThemeColor = gray500;
                break;
        }
        return mThemeColor;
    }


    /**
     * Point colour follows the same rules as getTextColor with lighter shades: the selected theme
     * colour, otherwise the theme's 200 tint, red500 for ABNORMAL, and gray200 for other statuses.
     */
    private int getPointColor(THStepPointModel pointModel) {
        int mThemeColor = THUiKit.getInstance().mThemeColor;
        int mThemeColor200 = THUiKit.getInstance().getThemeColor200(THUiKit.getInstance().mThThemeType);
        int gray200 = THColor.getInstance().getGray200();
        int red500 = THColor.getInstance().getRed500();
        if (THUiKitCheckUtil.checkNull(pointModel)) {
            Log.e(TAG, "getPointColor: pointModel is null");
            return gray200;
        }

        switch (pointModel.getStepPointStatus()) {
            case FINISH:
            case IN_PROGRESS:
                if (!pointModel.isSelected()) {
                    mThemeColor = mThemeColor200;
                }
                break;
            case ABNORMAL:
                mThemeColor = red500;
                break;
            default:
                mThemeColor = gray200;
                break;
        }
        return mThemeColor;
    }


    /**
     * Colour of the digit inside a NUMBER point: white on the filled circle for FINISH,
     * IN_PROGRESS and ABNORMAL.
     */
    private int getNumberTextColor(THStepPointModel pointModel) {
        int textColor = THColor.getInstance().getGray500();
        int white100 = THColor.getInstance().getWhite100();
        boolean isHorizontal = (mPointOrientationType == THStepPointOrientationType.HORIZONTAL);

        if (THUiKitCheckUtil.checkNull(pointModel)) {
            Log.e(TAG, "getNumberTextColor: pointModel is null");
            return textColor;
        }

        switch (pointModel.getStepPointStatus()) {
            case FINISH:
            case IN_PROGRESS:
            case ABNORMAL:
                textColor = white100;
                break;
            default:
                // For other statuses the digit is white in horizontal mode and gray500 in vertical
                // mode.
                textColor = isHorizontal ? white100 : textColor;
                break;
        }
        return textColor;
    }

    /**
     * Restyles a point from its model. It runs both when the point is first built and from
     * notifyItemChanged, so a change of status or type takes effect without a rebuild.
     */
    private void updatePointView(THTextView tvPoint, THStepPointModel pointModel, int index) {
        if (THUiKitCheckUtil.checkNull(pointModel)) {
            Log.e(TAG, "updatePointView: pointModel is null");
            return;
        }

        if (null == tvPoint) {
            Log.e(TAG, "updatePointView: tvPoint is null");
            return;
        }

        int pointColor = getPointColor(pointModel);
        int numberTextColor = getNumberTextColor(pointModel);

        tvPoint.setGravity(Gravity.CENTER);
        // NUMBER draws the 1-based step number (index 0 shows "1") on a 16 dp circle filled with
        // the point colour.
        switch (pointModel.getStepPointType()) {
            case NUMBER:
                tvPoint.setCustomFontStyle(THFontStyle.TUHU_MEDIUM);
                tvPoint.setTextSize(12);
                tvPoint.setText(String.valueOf(index + 1));
                tvPoint.setTextColor(numberTextColor);
                tvPoint.setBackground(THUiKitShapeUtil.getDrawableCircle(THUiKitDensityUtil.dp2px(MIDDLE_TYPE_POINT_SIZE), pointColor, 0, 0));
                break;
            // ICON clears the background and shows an icon-font glyph picked by status, tinted
            // with the point colour; statuses other than the three listed use the smaller
            // not-started glyph at 8 sp.
            case ICON:
                tvPoint.setCustomFontStyle(THFontStyle.TUHU_ICONFONT);
                tvPoint.setTextSize(MIDDLE_TYPE_POINT_SIZE);
                tvPoint.setBackgroundColor(THColor.getInstance().getTransparent());
                String icon;
                switch (pointModel.getStepPointStatus()) {
                    case FINISH:
                        icon = icon = getContext().getResources().getString(R.string.uikit_icon_stepsjiedian_zhong_wancheng);
                        break;
                    case IN_PROGRESS:
                        icon = getContext().getResources().getString(R.string.uikit_icon_stepsjiedian_zhong_jinhang);
                        break;
                    case ABNORMAL:
                        icon = icon = getContext().getResources().getString(R.string.uikit_icon_stepsjiedian_zhong_yichang);
                        break;
                    default:
                        tvPoint.setTextSize(SMALL_TYPE_POINT_SIZE);
                        icon = getContext().getResources().getString(R.string.uikit_icon_stepsjiedian_xiao_weikaishi);
                }
                tvPoint.setText(icon);
                tvPoint.setTextColor(pointColor);
                break;
            // Every other point type shows a not-started glyph at 8 sp, chosen from two string
            // resources by the selected flag.
            default:
                tvPoint.setCustomFontStyle(THFontStyle.TUHU_ICONFONT);
                tvPoint.setTextSize(SMALL_TYPE_POINT_SIZE);
                tvPoint.setBackgroundColor(THColor.getInstance().getTransparent());
                String pointIcon = (pointModel.isSelected() ?
                        getContext().getResources().getString(R.string.uikit_icon_stepsjiedian_zhong_weikaishi) :
                        getContext().getResources().getString(R.string.uikit_icon_stepsjiedian_xiao_weikaishi)
                );
                tvPoint.setText(pointIcon);
                tvPoint.setTextColor(pointColor);
        }
    }

    /**
     * Updates only the colour, text and bold state; the size, minimum width and constraints set
     * during the build stay as they were.
     */
    private void updatePointTextView(THTextView textView, THStepPointModel pointModel) {
        if (THUiKitCheckUtil.checkNull(pointModel)) {
            Log.e(TAG, "updatePointTextView: pointModel is null");
            return;
        }

        if (null == textView) {
            Log.e(TAG, "updatePointTextView: tvText is null");
            return;
        }

        int textColor = getTextColor(pointModel);

        textView.setTextColor(textColor);
        textView.setText(pointModel.getStepName());
        textView.setTypeface(pointModel.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /**
     * 获取自适应线条长度
     *
     * @return lineWidth
     */
    private int getAdaptiveLineWidth() {
        // Spreads the steps across the screen width minus the container's horizontal padding. It
        // falls back to 48 dp when there is no data, no container or fewer than two steps.
        int adaptiveLineWidth = THUiKitDensityUtil.dp2px(DEFAULT_LINE_WIDTH);

        if (THUiKitCheckUtil.checkNull(mStepData)) {
            Log.e(TAG, "getAdaptiveLineWidth: mStepData is null");
            return adaptiveLineWidth;
        }

        if (THUiKitCheckUtil.checkNull(mCvContainer)) {
            Log.e(TAG, "getAdaptiveLineWidth: mCvContainer is null");
            return adaptiveLineWidth;
        }

        int screenWidth = THUiKitScreenUtil.getScreenWidth(getContext());
        int paddingHorizontal = mCvContainer.getPaddingLeft() + mCvContainer.getPaddingRight();
        int stepSize = mStepData.size();
        // 少于两个节点时没有线条
        if (stepSize < 2) {
            return adaptiveLineWidth;
        }
        // A throwaway label styled like the real ones measures the first and last step names
        // without being added to any layout.
        THTextView tmpTextView = new THTextView(getContext());
        tmpTextView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));
        // 第一个宽度
        tmpTextView.setTextAppearance(mPointTextSizeResId);
        tmpTextView.setMinWidth(mPointTextMinWidth);
        tmpTextView.setText(mStepData.get(0).getStepName());
        // measure(0, 0) passes UNSPECIFIED specs, so the result is the text's natural width,
        // raised to the minimum width if needed.
        tmpTextView.measure(0, 0);
        // The first and last steps count only half of their label, since the line begins at the
        // point centred in that label, plus half the point and one 3 dp margin.
        int firstWidth = tmpTextView.getMeasuredWidth() / 2 + mPointWidth / 2 + THUiKitDensityUtil.dp2px(MARGIN_POINT_AND_LINE);
        tmpTextView.setText(mStepData.get(stepSize - 1).getStepName());
        // 最后一个宽度
        tmpTextView.measure(0, 0);
        int lastWidth = tmpTextView.getMeasuredWidth() / 2 + mPointWidth / 2 + THUiKitDensityUtil.dp2px(MARGIN_POINT_AND_LINE);
        // Each middle step takes its point width plus a 3 dp margin on both sides.
        int pointWidth = (mPointWidth + THUiKitDensityUtil.dp2px(MARGIN_POINT_AND_LINE) * 2) * (stepSize - 2);

        int otherWidth = firstWidth + lastWidth + pointWidth;
        // Example at 3 px per dp with a 1080 px screen, no padding and three steps whose end
        // labels measure 216 px: firstWidth = lastWidth = 108 + 25 + 9 = 142, pointWidth = (51 +
        // 18) * 1 = 69, so (1080 - 353) / 2 = 363 px per line. The result can be negative when the
        // labels are wider than the screen.
        return (screenWidth - paddingHorizontal - otherWidth) / (stepSize - 1);
    }

    /**
     * Restyles step index in place using the ids from the last build. An index that was never
     * built has no stored ids, so the call logs and returns.
     */
    public void notifyItemChanged(int index) {
        if (THUiKitCheckUtil.checkNull(mStepData)) {
            Log.e(TAG, "notifyItemChanged: stepData is null");
            return;
        }

        if (null == mCvContainer) {
            Log.e(TAG, "notifyItemChanged: mCvContainer is null");
            return;
        }

        if (null == mViewIds) {
            Log.e(TAG, "scrollToSelectTag: mViewIds is null");
            return;
        }

        Integer textId = mViewIds.get(TEXT_ID_PREFIX + index);
        Integer pointId = mViewIds.get(POINT_ID_PREFIX + index);

        if (null == textId) {
            Log.e(TAG, "notifyItemChanged: textId is null");
            return;
        }

        if (null == pointId) {
            Log.e(TAG, "notifyItemChanged: pointId is null");
            return;
        }

        THStepPointModel pointModel = mStepData.get(index);

        /**
         * 更新 PointText样式
         */
        THTextView tvText = mCvContainer.findViewById(textId);
        THTextView tvPoint = mCvContainer.findViewById(pointId);

        // 更新文本样式
        updatePointTextView(tvText, pointModel);

        // 更新节点
        updatePointView(tvPoint, pointModel, index);

        // 更新 linePoint 样式
        if (index > 0) {
            // Step 0 has no line, so only later steps update the line colour, which depends on
            // this step and the one before.
            Integer lineId = mViewIds.get(LINE_ID_PREFIX + index);
            if (null == lineId) {
                Log.e(TAG, "notifyItemChanged: lineId is null");
                return;
            }
            View viewLine = mCvContainer.findViewById(lineId);
            viewLine.setBackground(getLineColor(index));
        }
    }

    /**
     * 初始化
     */
    public void notifyDataSetChanged() {
        // Rebuilds every view from mStepData. It re-creates the container only if it is null, then
        // clears both the container and this view before adding it back.
        if (THUiKitCheckUtil.checkNull(mStepData)) {
            Log.e(TAG, "notifyDataSetChanged: stepData is null");
            return;
        }

        if (null == mCvContainer) {
            mCvContainer = new ConstraintLayout(getContext());
            mCvContainer.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        }

        mCvContainer.removeAllViews();

        this.removeAllViews();

        this.addView(mCvContainer);

        int stepSize = mStepData.size();
        // Steps are added in index order because each one constrains itself to ids stored by
        // earlier ones.
        for (int i = 0; i < stepSize; i++) {
            addPoint(i);
        }

        mCvContainer.requestLayout();
    }

    /**
     * 设置步骤指示器整体padding
     *
     * @param paddingStart start padding
     * @param paddingTop   top padding
     * @param paddingEnd   end padding
     * @param paddingBottom bottom padding
     */
    public void setStepPadding(int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {

        // Without a container there is nothing to pad, so the stored top and bottom values also
        // stay unchanged.
        if (null == mCvContainer) {
            Log.e(TAG, "setStepLineWidth: mCvContainer is null");
            return;
        }

        // Only horizontal padding goes on the container; top and bottom are stored and then
        // applied as margins by the rebuild below.
        mCvContainer.setPadding(paddingStart, 0, paddingEnd, 0);
        mPaddingTop = paddingTop;
        mPaddingBottom = paddingBottom;

        notifyDataSetChanged();
    }

    /**
     * 设置点位排列方向
     *
     * @param pointOrientationType 节点方向
     */
    public void setPointOrientationType(THStepPointOrientationType pointOrientationType) {
        // No null check; the rebuild reads this value through equality tests, so null acts like
        // vertical mode.
        mPointOrientationType = pointOrientationType;
        notifyDataSetChanged();
    }

    /**
     * 设置节点间线条长度
     *
     * @param lineWidth internal line width
     */
    public void setStepLineWidth(int lineWidth) {
        if (THUiKitCheckUtil.checkNull(mStepData)) {
            Log.e(TAG, "setStepLineWidth: stepData is null");
            return;
        }

        if (null == mCvContainer) {
            Log.e(TAG, "setStepLineWidth: mCvContainer is null");
            return;
        }

        if (THUiKitCheckUtil.checkNull(mViewIds)) {
            Log.e(TAG, "setStepLineWidth: mViewIds is null");
            return;
        }

        // Updates the widths of the existing line views in place instead of rebuilding; a nonzero
        // value also keeps setStepData from computing an adaptive width.
        int stepSize = mStepData.size();
        mLineWidth = lineWidth;

        // 线条从第二个节点开始
        for (int i = 1; i < stepSize; i++) {
            try {
                Integer lineId = mViewIds.get(LINE_ID_PREFIX + i);
                if (null == lineId) {
                    // Stops at the first index with no stored line id, leaving the lines after it
                    // unchanged.
                    return;
                }
                View viewById = mCvContainer.findViewById(lineId);
                if (null != viewById && viewById.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutParams = ((ConstraintLayout.LayoutParams) viewById.getLayoutParams());
                    // Changing the stored LayoutParams object only takes effect after the
                    // requestLayout below.
                    layoutParams.width = mLineWidth;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mCvContainer.requestLayout();
    }

    /**
     * 设置步骤指示器节点大小
     *
     * @param sizeType node type
     */
    public void setStepSizeType(THStepPointSizeType sizeType) {
        if (null == sizeType) {
            Log.e(TAG, "setStepSizeType: sizeType is null");
            return;
        }

        // Any value other than SMALL, after the null check, gives the middle size.
        mPointWidth = THUiKitDensityUtil.dp2px(sizeType == THStepPointSizeType.SMALL ? SMALL_TYPE_WIDTH_SIZE : MIDDLE_TYPE_WIDTH_SIZE);

        // The adaptive width is only computed while mLineWidth is zero; once stored, it stays
        // until setStepLineWidth replaces it.
        if (mLineWidth == 0) {
            mLineWidth = getAdaptiveLineWidth();
        }

        notifyDataSetChanged();
    }


    /**
     * 设置步骤指示器数据
     *
     * @param stepData 步骤指示器数据
     */
    public void setStepData(List<THStepPointModel> stepData) {
        // The list is kept by reference, and setStepSelected and setStepPointType change its
        // models directly.
        mStepData = stepData;
        mSelectIndex = -1;
        // The adaptive width depends on the first and last step names and on the point size at
        // this moment.
        if (mLineWidth == 0) {
            mLineWidth = getAdaptiveLineWidth();
        }
        notifyDataSetChanged();
    }

    /**
     * 设置步骤指示器当前选中位置
     *
     * @param selectIndex 当前选中位置
     */
    public void setStepSelected(int selectIndex) {

        if (THUiKitCheckUtil.checkNull(mStepData)) {
            Log.e(TAG, "setStepSelected: stepData is null");
            return;
        }

        if (selectIndex < 0 || selectIndex >= mStepData.size()) {
            Log.e(TAG, "setStepSelected: index is out of range");
            return;
        }

        // Clears the old selection and restyles it. While mSelectIndex is still -1, the following
        // notifyItemChanged finds no "step_text_-1" id and only logs.
        if (mSelectIndex != -1) {
            // 先取消前一个选择的加粗
            mStepData.get(mSelectIndex).setSelected(false);
        }


        // 更新已选中的文本样式
        notifyItemChanged(mSelectIndex);

        // 设置新选中的index
        mSelectIndex = selectIndex;
        // Marking the model selected before restyling is what turns its label bold and its colours
        // to the selected theme colour.
        mStepData.get(mSelectIndex).setSelected(true);
        notifyItemChanged(mSelectIndex);

        // 标记当前未滚动
        isScrolled = false;
        // 添加布局完成监听
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The label's position is only known after layout, so the scroll waits for the next
            // global layout pass, runs once and then removes this listener.
            @Override
            public void onGlobalLayout() {
                // 检查是否已经滚动
                if (!isScrolled) {
                    // 执行滚动到选中位置
                    scrollToSelectIndex();
                    // 标记已经滚动完成
                    isScrolled = true;
                    // 移除监听器以避免重复回调
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

    }

    /**
     * 获取当前位置信息
     *
     * @return index
     */
    public int getStepSelected() {
        // Returns -1 until a valid index has been passed to setStepSelected or after setStepData
        // resets it.
        return mSelectIndex;
    }

    /**
     * 更新步骤的状态-正常/完成/异常
     *
     * @param index         更新的索引下标
     * @param status        状态：正常/完成/异常
     * @param stepPointType 节点类型：数字/小圆点/icon图标
     */
    public void setStepPointType(int index, THStepPointStatus status, THStepPointType stepPointType) {
        if (THUiKitCheckUtil.checkNull(mStepData)) {
            Log.e(TAG, "setStepPointType: stepData is null");
            return;
        }

        if (index < 0 || index >= mStepData.size()) {
            Log.e(TAG, "setStepPointType: index is out of range");
            return;
        }

        if (null == stepPointType) {
            Log.e(TAG, "setStepPointType: stepPointType is null");
            return;
        }

        if (null == status) {
            Log.e(TAG, "setStepPointType: stepPointStatus is null");
            return;
        }

        // Writes the new type and status into the shared model, then restyles only this step's
        // label, point and incoming line.
        mStepData.get(index).setStepPointType(stepPointType);
        mStepData.get(index).setStepPointStatus(status);

        notifyItemChanged(index);
    }

    /**
     * 设置步骤指示器监听器
     *
     * @param listener Details listener
     */
    public void setOnStepClickListener(OnStepClickListener listener) {
        this.mOnStepClickListener = listener;
    }

    /**
     * 点击事件接口
     */
    public interface OnStepClickListener {

        /**
         * 点击事件的时候触发
         *
         * @param view       此位置的view
         * @param index      下标位置
         * @param v          view
         * @param pointModel object
         */
        void onStepClick(THStepView view, int index, View v, THStepPointModel pointModel);
    }

    /**
     * Scrolls so that the selected step's label is centred in this view. It uses the last laid-out
     * positions, so it should run after layout.
     */
    public void scrollToSelectIndex() {
        if (null == mStepData) {
            Log.e(TAG, "scrollToSelectIndex: mStepData is null");
            return;
        }

        if (null == mViewIds) {
            Log.e(TAG, "scrollToSelectIndex: mViewIds is null");
            return;
        }

        // With mSelectIndex at -1 there is no matching key, so the method logs and returns.
        Integer textId = mViewIds.get(TEXT_ID_PREFIX + mSelectIndex);
        if (null == textId) {
            Log.e(TAG, "scrollToSelectIndex: textId is null");
            return;
        }

        THTextView textView = mCvContainer.findViewById(textId);
        // Example: label left 600 px, label width 216 px, view width 1080 px gives 600 - 540 + 108
        // = 168 px of scrollX.
        int calcTagX = textView.getLeft() - getWidth() / 2 + textView.getWidth() / 2;

        // A request that arrives while a scroll animation is still running is dropped instead of
        // restarting it; each accepted request builds a new animator on the scrollX property.
        if (mAnimator != null && !mAnimator.isRunning() && !mAnimator.isStarted()) {
            mAnimator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), calcTagX);
            mAnimator.start();
            Log.e(TAG, "scrollToSelectIndex: scroll to select tag offset: " + calcTagX);
        }
    }
}
