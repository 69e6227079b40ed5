/*
 * A top navigation bar with a left button, a row of right buttons and a center area that shows a
 * title, a tab layout or a search view, depending on the style. Construction reads attributes or
 * constructor arguments and inflates layout_navigation, optionally above a spacer as tall as the
 * status bar. It then applies the left button, style, title and light or dark mode in that order.
 * The left button width and the measured width of the right buttons are kept in fields and read by
 * ensureTitleArea, which turns them into side margins for whichever center view is shown. Right
 * buttons are built from ButtonRightItem values and tracked by tag in holders, so later calls can
 * replace one item or change its badge.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class THDesignNavigationBarView extends LinearLayout {
    /**
     * 右侧按钮类型
     */
    public @interface ButtonRightType {
        /**
         * 文字按钮
         */
        int TEXT = 0;
        /**
         * 按钮实心
         */
        int BUTTON = 1;
        /**
         * 图标 + badge
         */
        int ICON_TEXT = 2;
    }

    // 场景：白天
    public static final int MODE_LIGHT = 0;
    // 场景：夜间
    public static final int MODE_DARK = 1;

    // 一般导航栏
    public static final int STYLE_NORMAL = 0;
    // 基于一般导航栏的，tab模式
    public static final int STYLE_WITH_TAB = 1;
    // 基于一般导航栏的，search模式
    public static final int STYLE_WITH_SEARCH = 2;

    /**
     * Sizes are in dp, except the two font sizes, which are in sp; BTN_AREA_SIZE + 8 gives the
     * 32dp height used for BUTTON items.
     */
    private static final int DEFAULT_BTN_LEFT_PADDING_DP = 12;
    private static final int DEFAULT_BTN_LEFT_MIN_WIDTH_DP = 44;
    private static final int BTN_ICON_FONT_SIZE = 20;
    private static final int BTN_TEXT_SIZE = 16;
    private static final int BTN_AREA_SIZE = 24;

    // 样式切换
    private int style;
    /**
     * Starts at -1, which matches neither mode, so the first setNormalMode call from init always
     * passes its change check and applies colors; every color setter treats any value other than
     * MODE_DARK as light.
     */
    private int mode = -1;

    // BTN_LEFT 区域
    private TextView btnLeftTv;
    /**
     * Holds the text actually shown on the left button; setButtonLeft replaces an empty value with
     * one of the two defaults below.
     */
    private String buttonLeftText;
    // btnLeftTv所需宽度
    private int btnLeftMinWidthPx;
    /**
     * Chooses both the left button's font size and how its width is computed. The attribute
     * defaults it to true, but the constructor taking fitStatusBar leaves it at false, so that
     * path shows the text default.
     */
    private boolean buttonLeftUseIconFont;
    // 左侧文字为空时，按 buttonLeftUseIconFont 选择默认图标或默认文字
    private final String defaultButtonLeftTextIcon = getResources().getString(R.string.arrow_left);
    /**
     * Used instead of the icon glyph when the left text is empty and the icon font is off.
     */
    private final String defaultButtonLeftTextStr = "取消";
    private OnClickListener buttonLeftClickListener;

    // BTN_RIGHT区域
    private LinearLayout btnRightContainer;
    /**
     * One holder per right button that was actually created, in container order. It is null until
     * a non-empty list is set and is rebuilt from scratch by each later setButtonRightList call.
     */
    private List<ButtonRightItemViewHolder> buttonRightItemViewHolderList;
    /**
     * Pixel width of the right container. It is reset to 0 when a new list is set and filled in by
     * the posted measurement, so margins computed in between ignore the right side.
     */
    private int btnRightWidthPx;

    // TITLE区域，STYLE_NORMAL样式
    private TextView titleTv;
    private String normalTitleText;
    /**
     * Read by ensureTitleArea to choose between symmetric margins and per-side margins.
     */
    private int normalTitleAlign;

    // TITLE区域，STYLE_WITH_TAB样式
    private THDesignTabLayout tabView;

    // TITLE区域，STYLE_WITH_SEARCH样式
    private THDesignSearchView searchView;

    /**
     * Reads every attribute and recycles the array before init runs. The left button and title
     * values go into fields because init's callees read them from there, while fitStatusBar, style
     * and mode travel as arguments. The title alignment defaults to centered.
     */
    public THDesignNavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THDesignNavigationBarView);
        boolean fitStatusBar;
        int style;
        int normalMode;
        try {
            fitStatusBar = typedArray.getBoolean(R.styleable.THDesignNavigationBarView_navigationFitStatusBar, false);
            style = typedArray.getInt(R.styleable.THDesignNavigationBarView_navigationStyle, STYLE_NORMAL);
            normalMode = typedArray.getInt(R.styleable.THDesignNavigationBarView_navigationNormalMode, MODE_LIGHT);
            buttonLeftText = typedArray.getString(R.styleable.THDesignNavigationBarView_navigationButtonLeftText);
            buttonLeftUseIconFont = typedArray.getBoolean(R.styleable.THDesignNavigationBarView_navigationButtonLeftUseIconFont, true);
            normalTitleText = typedArray.getString(R.styleable.THDesignNavigationBarView_navigationNormalTitleText);
            normalTitleAlign = typedArray.getInt(R.styleable.THDesignNavigationBarView_navigationNormalTitleAlign, TITLE_ALIGN_CENTER);
        } finally {
            typedArray.recycle();
        }

        init(fitStatusBar, style, normalMode);
    }

    /**
     * Builds the bar without attributes. The left text is null and the icon flag is false, so the
     * left button shows the text default. normalTitleAlign keeps its field value 0, which equals
     * TITLE_ALIGN_LEFT, and the mode starts as MODE_LIGHT.
     */
    public THDesignNavigationBarView(Context context, boolean fitStatusBar, int style) {
        super(context);
        init(fitStatusBar, style, 0);
    }

    public THDesignNavigationBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here. inflateView must run first because every setter touches the found views,
     * and the left width must be set before margins are computed. The first ensureTitleArea call
     * still sees the style field at 0 (STYLE_NORMAL), because setTitleStyle stores the real style
     * afterwards and recomputes the margins itself.
     */
    private void init(boolean fitStatusBar, int style, int normalMode) {
        // 是否适配状态栏
        if (fitStatusBar) {
            // Vertical orientation stacks the status-bar spacer above the inflated content instead
            // of beside it.
            setOrientation(VERTICAL);
            View topView = new View(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.getStatusBarHeight(getContext()));
            addView(topView, layoutParams);
        }
        // 非一般样式下不区分场景
        int normalMode1 = style == STYLE_NORMAL ? normalMode : MODE_LIGHT;

        inflateView(getContext());
        // 左按钮区域
        setButtonLeft(buttonLeftText, buttonLeftUseIconFont);
        // 设置中间部分
        ensureTitleArea();
        setTitleStyle(style);
        // Has an effect only for STYLE_NORMAL, since setNormalCenterText returns early for other
        // styles.
        setNormalCenterText(normalTitleText, normalTitleAlign);
        // 属于哪种场景
        setNormalMode(normalMode1);
    }

    private void inflateView(Context context) {
        // Inflates into this view itself, so the layout's children become direct children after
        // any spacer. The five fields found below are used by every other method, so nothing may
        // touch them before this runs.
        inflate(context, R.layout.layout_navigation, this);
        btnLeftTv = findViewById(R.id.tv_btn_left);
        btnRightContainer = findViewById(R.id.ll_btn_right_container);
        titleTv = findViewById(R.id.tv_title);
        searchView = findViewById(R.id.search);
        tabView = findViewById(R.id.tab);
    }

    /**
     * 功能描述：导航栏左侧按钮
     * 注意：可以模拟显示文字或icon； <br>
     * 默认使用字符：strings.xml 中的 arrow_left<br>
     *
     * @param buttonLeftText         不传则设置默认文字或显示默认字符
     * @param buttonLeftUseIconFont 是否按图标字体显示<br>
     **/
    public THDesignNavigationBarView setButtonLeft(String buttonLeftText, boolean buttonLeftUseIconFont) {
        // Both inputs are stored before the default is chosen, because the default depends on the
        // new icon flag.
        this.buttonLeftText = buttonLeftText;
        this.buttonLeftUseIconFont = buttonLeftUseIconFont;
        if (TextUtils.isEmpty(buttonLeftText)) {
            this.buttonLeftText = this.buttonLeftUseIconFont ? defaultButtonLeftTextIcon : defaultButtonLeftTextStr;
        }
        btnLeftTv.setText(this.buttonLeftText);
        // Icon mode uses a fixed 44dp width; text mode uses the measured text width plus 12dp. For
        // example, at density 2 with text 56px wide, btnLeftMinWidthPx = 56 + 24 = 80. The text is
        // measured after setTextSize, so the width reflects the 16sp size.
        if (buttonLeftUseIconFont) {
            btnLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, BTN_ICON_FONT_SIZE);
            btnLeftMinWidthPx = DensityUtils.dip2px(getContext(), DEFAULT_BTN_LEFT_MIN_WIDTH_DP);
        } else {
            btnLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, BTN_TEXT_SIZE);
            btnLeftMinWidthPx = (int) (btnLeftTv.getPaint().measureText(this.buttonLeftText) +
                    DensityUtils.dip2px(getContext(), DEFAULT_BTN_LEFT_PADDING_DP));
        }
        // The color depends on the icon flag just set, so it is reapplied for the current mode.
        // During init the mode is still -1, which gets the light colors.
        setBtnLeftTextColor(mode);
        return this;
    }

    /**
     * 功能描述：设置导航栏左侧按钮点击事件
     *
     * @param buttonLeftClickListener <br>
     **/
    public THDesignNavigationBarView setButtonLeftClickListener(OnClickListener buttonLeftClickListener) {
        this.buttonLeftClickListener = buttonLeftClickListener;
        btnLeftTv.setOnClickListener(buttonLeftClickListener);
        return this;
    }

    /**
     * Values for normalTitleAlign; both setNormalCenterText and ensureTitleArea treat any value
     * other than TITLE_ALIGN_LEFT as centered.
     */
    public static final int TITLE_ALIGN_LEFT = 0;
    public static final int TITLE_ALIGN_CENTER = 1;

    /**
     * Shows exactly one of the three center views for a known style. An unknown style leaves the
     * visibilities untouched but is still stored, after which ensureTitleArea does nothing and
     * setNormalMode and setNormalCenterText return early.
     */
    private void setTitleStyle(int style) {
        switch (style) {
            case STYLE_NORMAL:
                titleTv.setVisibility(View.VISIBLE);
                tabView.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                break;
            case STYLE_WITH_TAB:
                titleTv.setVisibility(View.GONE);
                tabView.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                break;
            case STYLE_WITH_SEARCH:
                titleTv.setVisibility(View.GONE);
                tabView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        this.style = style;
        ensureTitleArea();
    }

    /**
     * 功能描述：导航栏标题<br>
     * 场景：仅用于STYLE_NORMAL<br>
     *
     * @param normalTitleText  <br>
     * @param normalTitleAlign <br>
     **/
    public THDesignNavigationBarView setNormalCenterText(String normalTitleText, int normalTitleAlign) {
        // For styles other than STYLE_NORMAL, the stored title text and alignment stay as they
        // were.
        if (style != STYLE_NORMAL) return this;
        this.normalTitleText = normalTitleText;
        this.normalTitleAlign = normalTitleAlign;
        titleTv.setText(normalTitleText);
        // Only gravity is set here. The margins that make a left-aligned title start after the
        // left button are set when ensureTitleArea next runs.
        if (normalTitleAlign == TITLE_ALIGN_LEFT) {
            titleTv.setGravity(Gravity.LEFT);
        } else {
            titleTv.setGravity(Gravity.CENTER);
        }
        return this;
    }

    /**
     * 功能描述：中间输入框
     **/
    public THDesignSearchView getCenterSearchView() {
        return searchView;
    }

    /**
     * 功能描述：获取页面切换tab的控件View
     **/
    public THDesignTabLayout getCenterTabView() {
        return tabView;
    }

    /**
     * 功能描述：导航栏右侧按钮列表
     * 场景：STYLE_WITH_SEARCH样式不显示<br>
     *
     * @param buttonRightItemList <br>
     **/
    public THDesignNavigationBarView setButtonRightList(List<ButtonRightItem> buttonRightItemList) {
        // STYLE_WITH_SEARCH样式不支持右侧按钮
        if (this.style == STYLE_WITH_SEARCH) return this;
        // A null list throws here. An empty list returns before anything is cleared, so passing
        // one leaves the existing right buttons in place.
        if (buttonRightItemList.isEmpty()) return this;
        // Stays at 0 until the posted measurement below replaces it.
        btnRightWidthPx = 0;

        btnRightContainer.setVisibility(View.VISIBLE);
        // Old views and holders are dropped, so the tag lookups in the update methods only see the
        // new items.
        btnRightContainer.removeAllViews();

        buttonRightItemViewHolderList = new ArrayList<>();
        for (int i = 0; i < buttonRightItemList.size(); i++) {
            ButtonRightItem buttonRightItem = buttonRightItemList.get(i);
            ButtonRightItemViewHolder holder = createButtonRightItemView(buttonRightItem);

            // An item whose type is none of the three ButtonRightType values yields no holder and
            // is skipped without adding a view.
            if (holder != null && holder.itemView != null) {
                holder.tag = buttonRightItem.tag;
                buttonRightItemViewHolderList.add(holder);
                View view = holder.itemView;
                view.setOnClickListener(buttonRightItem.onClickListener);
                LinearLayout.LayoutParams layoutParams;
                // BUTTON items already carry LinearLayout params with a fixed width and a 32dp
                // height from createButtonView, and those are reused; TEXT and ICON_TEXT items get
                // wrap_content. Every item gets an 8dp right margin.
                if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                } else {
                    layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                layoutParams.rightMargin = DensityUtils.dip2px(getContext(), 8);
                btnRightContainer.addView(view, layoutParams);
            }
        }
        // Colors the new text and icon views for the current mode. BUTTON items have no textView,
        // so they keep their own colors.
        setButtonRightTextColor(mode);
        // Posted so it runs after the new children are attached. measure(0, 0) passes UNSPECIFIED
        // specs, so the result is the container's natural width, and the title margins are then
        // recomputed from it.
        btnRightContainer.post(() -> {
            // 更新右侧区域，保证中间区域正常显示
            btnRightContainer.measure(0, 0);
            btnRightWidthPx = btnRightContainer.getMeasuredWidth();
            ensureTitleArea();
        });

        return this;
    }

    // 按左右按钮宽度调整中间区域边距
    private void ensureTitleArea() {

        // Takes the wider side plus 8dp, so a centered view stays centered. At density 2, with an
        // 88px left button and a 150px right container, margin = max(88, 150) + 16 = 166 on both
        // sides. Left alignment instead gives a left margin of 88 + 16 = 104 and a right margin of
        // 150 + 16 = 166.
        int margin = Math.max(btnLeftMinWidthPx, btnRightWidthPx) + DensityUtils.dip2px(getContext(), 8);

        // Each branch casts the shown view's params to MarginLayoutParams and sets them back,
        // which requests a new layout.
        switch (style) {
            case STYLE_NORMAL:
                // 左对齐时按左右按钮各自宽度留边距，否则取两侧最大宽度对称留边距以保证居中
                MarginLayoutParams titleTvLayoutParams = (MarginLayoutParams) titleTv.getLayoutParams();
                if (normalTitleAlign == TITLE_ALIGN_LEFT) {
                    titleTvLayoutParams.leftMargin = btnLeftMinWidthPx + DensityUtils.dip2px(getContext(), 8);
                    titleTvLayoutParams.rightMargin = btnRightWidthPx + DensityUtils.dip2px(getContext(), 8);
                } else {
                    titleTvLayoutParams.rightMargin = margin;
                    titleTvLayoutParams.leftMargin = margin;
                }
                titleTv.setLayoutParams(titleTvLayoutParams);
                break;
            case STYLE_WITH_TAB:
                MarginLayoutParams tabViewLayoutParams = (MarginLayoutParams) tabView.getLayoutParams();
                tabViewLayoutParams.rightMargin = margin;
                tabViewLayoutParams.leftMargin = margin;
                tabView.setLayoutParams(tabViewLayoutParams);
                break;
            case STYLE_WITH_SEARCH:
                MarginLayoutParams searchViewLayoutParams = (MarginLayoutParams) searchView.getLayoutParams();
                searchViewLayoutParams.rightMargin = margin;
                searchViewLayoutParams.leftMargin = margin;
                searchView.setLayoutParams(searchViewLayoutParams);
                break;
            default:
                break;
        }
    }

    /**
     * Value holder filled by ButtonRightItemBuilder and read by createButtonRightItemView.
     * buttonWidthDp and buttonState apply only to BUTTON, and the badge fields only to ICON_TEXT.
     * A badgeMaxNum of 0 means no maximum is passed to the badge.
     */
    public static class ButtonRightItem {
        private String buttonText;
        private int buttonType;
        private int buttonWidthDp = 72;
        private int buttonState = 0;
        private int badgeMaxNum;
        private String badgeNumberText;
        /**
         * The key that both update methods match with TextUtils.equals, so items with equal tags,
         * or all null tags, resolve to the first such item.
         */
        private String tag;
        private OnClickListener onClickListener;
    }

    public static class ButtonRightItemBuilder {
        private final ButtonRightItem item;

        /**
         * 功能描述：构造方法
         *
         * @param buttonType button_right_type<br>
         * @param text       item显示的文字，如果为icon则显示图标约定的unicode字符 <br>
         **/
        public ButtonRightItemBuilder(@ButtonRightType int buttonType, String text) {
            // Every setter changes this one instance and build returns it, so building twice
            // yields the same object, and later setter calls also change items already built.
            item = new ButtonRightItem();
            item.buttonType = buttonType;
            item.buttonText = text;
        }

        /**
         * 功能描述：button_right_type为BUTTON时，设置item button类型
         *
         * @param state Button控件的类型，默认为0<br>
         **/
        public ButtonRightItemBuilder setButtonState(int state) {
            item.buttonState = state;
            return this;
        }

        /**
         * 功能描述：button_right_type为BUTTON时，设置button的宽度
         * 注意：小于等于0时使用默认宽度72dp<br>
         *
         * @param widthDp buttonWidthDp <br>
         **/
        public ButtonRightItemBuilder setButtonWidth(int widthDp) {
            // Values of 0 or less are stored as given; createButtonView substitutes 72dp when it
            // creates the view.
            item.buttonWidthDp = widthDp;
            return this;
        }

        /**
         * 功能描述：button_right_type为ICON_TEXT时，badge需要显示的个数，具体如果显示自行计算
         *
         * @param badgeNumberText [null,"",正整数]<br>
         **/
        public ButtonRightItemBuilder setButtonBadgeNumberText(String badgeNumberText) {
            item.badgeNumberText = badgeNumberText;
            return this;
        }

        /**
         * 功能描述：button_right_type为ICON_TEXT时，如果badge值大于最大值，则badge显示文字会改变
         *
         * @param maxValue 最大值 <br>
         **/
        public ButtonRightItemBuilder setButtonNumberMaxValue(int maxValue) {
            item.badgeMaxNum = maxValue;
            return this;
        }

        public ButtonRightItemBuilder setOnClickListener(OnClickListener onClickListener) {
            item.onClickListener = onClickListener;
            return this;
        }

        public ButtonRightItemBuilder setTag(String tag) {
            item.tag = tag;
            return this;
        }

        public ButtonRightItem build() {
            return item;
        }
    }

    /**
     * Links a created right-button view to its tag. textView is set for TEXT and ICON_TEXT,
     * buttonView only for BUTTON, and badgeView only for ICON_TEXT, and which of these are present
     * decides which updates and colors apply.
     */
    private static class ButtonRightItemViewHolder {
        String tag;
        View itemView;
        TextView textView;
        THDesignButtonView buttonView;
        THDesignBadgeView badgeView;
    }

    /**
     * Replaces the view of the first holder whose tag matches, at the same child index. index is
     * -1 only when the old view is no longer a child of the container, in which case the new view
     * is appended.
     */
    public void updateButtonRightItemView(ButtonRightItem buttonRightItem) {
        if (buttonRightItemViewHolderList == null || buttonRightItemViewHolderList.isEmpty()) {
            return;
        }
        for (ButtonRightItemViewHolder holder : buttonRightItemViewHolderList) {
            if (TextUtils.equals(holder.tag, buttonRightItem.tag)) {
                int index = btnRightContainer.indexOfChild(holder.itemView);

                btnRightContainer.removeView(holder.itemView);

                ButtonRightItemViewHolder newHolder = createButtonRightItemView(buttonRightItem);
                View view = newHolder.itemView;
                view.setOnClickListener(buttonRightItem.onClickListener);
                LinearLayout.LayoutParams layoutParams;
                if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                } else {
                    layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                layoutParams.rightMargin = DensityUtils.dip2px(getContext(), 8);
                if (index >= 0) {
                    btnRightContainer.addView(newHolder.itemView, index, layoutParams);
                } else {
                    btnRightContainer.addView(newHolder.itemView, layoutParams);
                }

                // The existing holder is updated rather than replaced, so its tag and its place in
                // the list stay the same and later lookups reach the new views.
                holder.itemView = newHolder.itemView;
                holder.textView = newHolder.textView;
                holder.buttonView = newHolder.buttonView;
                holder.badgeView = newHolder.badgeView;

                break;
            }
        }
    }

    /**
     * 功能描述：修改{@link ButtonRightType#ICON_TEXT}的徽标数据
     *
     * @param tag  限定修改item view的tag，与{@link #setButtonRightList(List)}设置的{@link ButtonRightItem#tag}一致<br>
     * @param text tag限定的item view传递的新的显示的数字值<br>
     **/
    public void updateButtonRightBadgeNumber(String tag, String text) {
        // Changes only holders that have both a badge and a text view, which means ICON_TEXT
        // items. A matching holder of another type ends the search without any change, and null or
        // empty text hides the badge.
        if (buttonRightItemViewHolderList == null || buttonRightItemViewHolderList.isEmpty()) {
            return;
        }
        for (ButtonRightItemViewHolder holder : buttonRightItemViewHolderList) {
            if (TextUtils.equals(holder.tag, tag)) {
                if (holder.badgeView != null && holder.textView != null) {
                    if (!TextUtils.isEmpty(text)) {
                        holder.badgeView.setText(text);
                        holder.badgeView.setVisibility(View.VISIBLE);
                    } else {
                        holder.badgeView.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }

    /**
     * Dispatches on buttonType; a null item or an unknown type returns null, which
     * setButtonRightList skips.
     */
    private ButtonRightItemViewHolder createButtonRightItemView(ButtonRightItem buttonRightItem) {
        if (buttonRightItem == null) return null;
        switch (buttonRightItem.buttonType) {
            case ButtonRightType.TEXT:
                return createTextView(buttonRightItem.buttonText);
            case ButtonRightType.BUTTON:
                return createButtonView(buttonRightItem.buttonText, buttonRightItem.buttonState, buttonRightItem.buttonWidthDp);
            case ButtonRightType.ICON_TEXT:
                return createIconTextView(buttonRightItem.buttonText, buttonRightItem.badgeNumberText, buttonRightItem.badgeMaxNum);
            default:
                break;
        }
        return null;
    }

    /**
     * Uses bold 16sp text with a 24dp line height. Empty text leaves the view's text unset.
     */
    private ButtonRightItemViewHolder createTextView(String text) {
        THDesignTextView textView = new THDesignTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, BTN_TEXT_SIZE);
        textView.setLineHeightDp(BTN_AREA_SIZE);
        textView.setFontWeight(Typeface.BOLD);
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        ButtonRightItemViewHolder holder = new ButtonRightItemViewHolder();
        holder.itemView = textView;
        holder.textView = textView;
        return holder;
    }

    // 按钮样式（button）
    private ButtonRightItemViewHolder createButtonView(String text, int buttonState, int buttonWidthDp) {
        THDesignButtonView view = new THDesignButtonView(getContext(), 0, BTN_AREA_SIZE + 8);
        view.setState(buttonState);
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
        // A width of 0 or less falls back to 72dp; for example, setButtonWidth(-5) gives a 72dp
        // wide button. The height is 24 + 8 = 32dp.
        buttonWidthDp = buttonWidthDp > 0 ? buttonWidthDp : 72;
        // These are LinearLayout params, so setButtonRightList keeps this fixed size instead of
        // wrap_content.
        LayoutParams layoutParams = new LayoutParams(DensityUtils.dip2px(getContext(), buttonWidthDp),
                DensityUtils.dip2px(getContext(), BTN_AREA_SIZE + 8));
        view.setLayoutParams(layoutParams);

        ButtonRightItemViewHolder holder = new ButtonRightItemViewHolder();
        holder.itemView = view;
        holder.buttonView = view;
        return holder;
    }

    // 自定义布局（icon+badge）
    private ButtonRightItemViewHolder createIconTextView(String text, String badgeNumberText, int badgeMaxNum) {
        // The icon and badge share a RelativeLayout so the badge can sit over the icon's end edge.
        RelativeLayout relativeLayout = new RelativeLayout(getContext());

        THDesignIconFontTextView iconTextView = new THDesignIconFontTextView(getContext());
        // The id must be set before the ALIGN_END rule below, because the rule refers to it.
        iconTextView.setId(R.id.button_right_icon);
        iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, BTN_ICON_FONT_SIZE);
        if (!TextUtils.isEmpty(text)) {
            iconTextView.setText(text);
        }
        iconTextView.setPadding(DensityUtils.dip2px(getContext(), 6),
                DensityUtils.dip2px(getContext(), 6),
                DensityUtils.dip2px(getContext(), 6),
                DensityUtils.dip2px(getContext(), 6));
        relativeLayout.addView(iconTextView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        THDesignBadgeView badgeView = new THDesignBadgeView(getContext());
        badgeView.setBadgeType(1);
        // A maximum is passed to the badge only when it is positive; otherwise the badge keeps its
        // own default.
        if (badgeMaxNum > 0) {
            badgeView.setNumberMaxValue(badgeMaxNum);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_END, iconTextView.getId());
        relativeLayout.addView(badgeView, layoutParams);
        // The badge starts hidden for null or empty text, the same rule
        // updateButtonRightBadgeNumber applies later.
        if (!TextUtils.isEmpty(badgeNumberText)) {
            badgeView.setText(badgeNumberText);
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }

        ButtonRightItemViewHolder holder = new ButtonRightItemViewHolder();
        holder.itemView = relativeLayout;
        holder.textView = iconTextView;
        holder.badgeView = badgeView;
        return holder;
    }

    /**
     * Skips all work when the style is not STYLE_NORMAL or the mode is unchanged. In the first
     * case the stored mode is not updated either, so bars with other styles keep the light colors
     * from mode -1.
     */
    public THDesignNavigationBarView setNormalMode(int mode) {
        // 仅STYLE_NORMAL样式区分场景
        if (style != STYLE_NORMAL || this.mode == mode) return this;
        this.mode = mode;
        setNormalCenterTextColor(mode);
        setBtnLeftTextColor(mode);
        setButtonRightTextColor(mode);
        return this;
    }

    /**
     * Uses the same early check as the other overload, so the background is set only when the mode
     * actually changes; a new color passed with the current mode is ignored.
     */
    public THDesignNavigationBarView setNormalMode(int mode, @ColorInt int bgColor) {
        // 仅STYLE_NORMAL样式区分场景
        if (style != STYLE_NORMAL || this.mode == mode) return this;
        this.mode = mode;
        setNormalCenterTextColor(mode);
        setBtnLeftTextColor(mode);
        setButtonRightTextColor(mode);
        setBackgroundColor(bgColor);
        return this;
    }

    private void setNormalCenterTextColor(int mode) {
        // White in dark mode, and the dark blue-black color for every other value.
        int textColor = mode == MODE_DARK ? ContextCompat.getColor(getContext(), R.color.ued_white) : ContextCompat.getColor(getContext(), R.color.ued_blackblue9);
        titleTv.setTextColor(textColor);
    }

    /**
     * Four cases: the icon and text forms each get a color per mode, and the text form uses the
     * dimmer variant (maskwhite80 or blackblue7).
     */
    private void setBtnLeftTextColor(int mode) {
        if (mode == MODE_DARK) {
            if (buttonLeftUseIconFont) {
                btnLeftTv.setTextColor(ContextCompat.getColor(getContext(), R.color.ued_white));
            } else {
                btnLeftTv.setTextColor(ContextCompat.getColor(getContext(), R.color.ued_maskwhite80));
            }
        } else {
            if (buttonLeftUseIconFont) {
                btnLeftTv.setTextColor(ContextCompat.getColor(getContext(), R.color.ued_blackblue9));
            } else {
                btnLeftTv.setTextColor(ContextCompat.getColor(getContext(), R.color.ued_blackblue7));
            }
        }
    }

    private void setButtonRightTextColor(int mode) {
        // Returns early before any right list exists, which is why setButtonRightList calls it
        // again after building its holders.
        if (buttonRightItemViewHolderList == null || buttonRightItemViewHolderList.isEmpty()) return;
        int textColor = mode == MODE_DARK ? ContextCompat.getColor(getContext(), R.color.ued_white) : ContextCompat.getColor(getContext(), R.color.ued_blackblue9);
        for (ButtonRightItemViewHolder holder : buttonRightItemViewHolderList) {
            if (holder.textView != null) {
                holder.textView.setTextColor(textColor);
            }
        }
    }
}
