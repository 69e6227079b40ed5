/*
 * A clickable filter item: a horizontal row of optional left and right icon-font glyphs, left,
 * right and centre images and a title, whose look depends on an integer actionState. Styles live
 * in itemStyleMap keyed by actionState. setActionType fills the map with defaults from
 * setupWithDefaultStyle, addItemStyle can override entries, and setActionState looks the current
 * state up and draws it through setStyle. Each click runs onClick, which derives the next state
 * from actionType, the current state, hasDropDownSelected and clickSortAscDefault, reports old and
 * new state to the OnClickActionCallback, then applies the new style. Call setActionType before
 * addItemStyle, because it clears the map.
 */
package cn.DorteMex.weidget.filter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;
import cn.DorteMex.weidget.THDesignIconFontTextView;
import cn.DorteMex.weidget.THDesignTextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.HashMap;

/**
 * description：filter item view
 */
public class THDesignFilterItemView extends LinearLayout implements View.OnClickListener {

    /**
     * 初始化Item样式
     * <h1>使用流程</h1>
     * <ol>
     *     <li>新增实现 {@link #addItemStyle(FilterItemStyle)}</li>
     *     <li>使用预定义Style {@link #setupWithDefaultStyle(Context, int, int, boolean)}</li>
     *     <li>旧代码(遗留)调用{@link #initActionStateStyle(int, int)}</li>
     * </ol>
     * <h1>内部实现</h1>
     * <p>
     *     <li>使用{@link HashMap}存储(actionState=>style)</li>
     *     <li>切换actionState会直接引用存储的style实例</li>
     * </p>
     */
    private final HashMap<Integer, FilterItemStyle> itemStyleMap = new HashMap<>();

    /**
     * filter动作type
     */
    private int actionType;

    /**
     * filter动作状态
     */
    private int actionState;

    /**
     * 点击回调（状态变更、删除）
     */
    private OnClickActionCallback callback;


    /**
     * icon 文本
     */
    private THDesignIconFontTextView iconLeftTv;
    /**
     * Both icon-font views are sized together by setIconTextSizePx and shown or hidden per style
     * by setStyle.
     */
    private THDesignIconFontTextView iconRightTv;

    /**
     * img
     */
    private ImageView imgLeftIv;
    /**
     * The side images are sized together by setIconImgPx; the centre imgIv is not resized there.
     */
    private ImageView imgRightIv;

    /**
     * 标题文本
     */
    private THDesignTextView textTv;

    /**
     * 横向的img, 常规icon
     */
    private ImageView imgIv;

    /**
     * 标题
     */
    private String text;

    /**
     * 是否带左右padding
     */
    private boolean withPadding;

    /**
     * Read only in onClick for actionType 4 when leaving state 0: true gives state 3, false gives
     * state 4.
     */
    private boolean clickSortAscDefault = true;

    /**
     * 是否有下拉Item选中
     */
    private boolean hasDropDownSelected;

    /**
     * 常规间距
     */
    private static final int DEFAULT_HORIZONTAL_PADDING = 8;
    /**
     * In dp; setStyle applies it top and bottom only when the style has a background or
     * withPadding is set.
     */
    private static final int DEFAULT_VERTICAL_PADDING = 2;

    /**
     * In dp, converted with dip2px in the constructor; it sets both the font size and the square
     * box of each icon view.
     */
    private static final int DEFAULT_ICON_TEXT_SIZE = 12;

    /**
     * In sp, converted with sp2px so the title follows the user's font scale.
     */
    private static final int DEFAULT_TEXT_SIZE = 14;

    /**
     * In dp, used for the square size of the left and right images.
     */
    private static final int DEFAULT_ICON_IMG_SIZE = 16;

    public THDesignFilterItemView(Context context) {
        this(context, null);
    }

    public THDesignFilterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the size setters read the child views' layout params, so inflateView must
     * run first.
     */
    public THDesignFilterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        inflateView(context);
        setIconTextSizePx(DensityUtils.dip2px(context, DEFAULT_ICON_TEXT_SIZE));
        setIconImgPx(DensityUtils.dip2px(context, DEFAULT_ICON_IMG_SIZE));
        setTextSizePx(DensityUtils.sp2px(context, DEFAULT_TEXT_SIZE));
        // The text field is still null here, so the title starts as an empty string.
        setText(text);
        // Registers this view as its own click listener, so every tap goes through the onClick
        // state machine.
        setOnClickListener(this);
    }

    private void inflateView(Context context) {
        // Inflates the layout into this LinearLayout itself, so the findViewById lookups below
        // search the new children.
        inflate(context, R.layout.layout_filter_item, this);
        iconLeftTv = findViewById(R.id.tv_icon_left);
        iconRightTv = findViewById(R.id.tv_icon_right);
        imgLeftIv = findViewById(R.id.iv_img_left);
        imgRightIv = findViewById(R.id.iv_img_right);
        textTv = findViewById(R.id.tv_text);
        imgIv = findViewById(R.id.iv_img);
    }

    /**
     * 默认12dp
     * @param px px
     */
    public void setIconTextSizePx(float px){
        // A zero or negative size is ignored and the previous size stays.
        if (px <= 0){
            return;
        }
        ViewGroup.LayoutParams iconLeftLayoutParams = iconLeftTv.getLayoutParams();
        ViewGroup.LayoutParams iconRightLayoutParams = iconRightTv.getLayoutParams();
        // The float is truncated for the box but used unrounded for the font. For example, 36.7
        // gives a 36 by 36 box with a 36.7 px glyph.
        int width = (int) px;
        int height = (int) px;

        // The existing layout param objects are changed in place rather than replaced.
        iconLeftLayoutParams.height = height;
        iconLeftLayoutParams.width = width;

        iconRightLayoutParams.height = height;
        iconRightLayoutParams.width = width;

        iconLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        iconRightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /**
     * 默认16dp
     * @param px px
     */
    public void setIconImgPx(float px){
        // A zero or negative size is ignored and the previous size stays.
        if (px <= 0){
            return;
        }
        ViewGroup.LayoutParams imgLeftLayoutParams = imgLeftIv.getLayoutParams();
        ViewGroup.LayoutParams imgRightLayoutParams = imgRightIv.getLayoutParams();
        int width = (int) px;
        int height = (int) px;

        imgLeftLayoutParams.height = height;
        imgLeftLayoutParams.width = width;

        imgRightLayoutParams.height = height;
        imgRightLayoutParams.width = width;

    }

    /**
     * 默认 14sp
     * @param px px
     */
    public void setTextSizePx(float px){
        if (px <= 0){
            return;
        }
        // Only the title is resized; the icon glyphs keep the size set through setIconTextSizePx.
        textTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }


    /**
     * Only setActionType calls this. It stores a background-free default style under the current
     * state and applies it at once.
     */
    private void initActionStateStyle(int actionType, int actionState) {
        FilterItemStyle filterItemStyle = setupWithDefaultStyle(getContext(), actionType, actionState, false);
        itemStyleMap.put(actionState, filterItemStyle);
        setActionState(actionState);
    }


    public void setText(String text) {
        this.text = text;
        // The raw value, including null, stays in the field, while the view shows an empty string
        // for null or empty input.
        textTv.setText(TextUtils.isEmpty(text) ? "" : text);
    }


    /**
     * 底部筛选选中有选中子项时 告知当前的filter item
     * @param hasDropDownSelected 是否有
     */
    public void setHasDropDownSelected(boolean hasDropDownSelected) {
        // Read only in onClick, for actionType 2 and 5 while the state is 1, to decide between
        // state 2 and state 0.
        this.hasDropDownSelected = hasDropDownSelected;
    }

    public void setWithPadding(boolean withPadding) {
        // Only stores the flag; the padding is recomputed the next time setStyle runs through
        // setActionState.
        if (this.withPadding != withPadding){
            this.withPadding = withPadding;

        }
    }

    /**
     * 首次点击的排序方式
     * @param clickSortAscDefault
     *  <p>
     *   true 即首次点击为升序，之后升序、降序切换
     * </p>
     *  <p>
     *   false 即首次点击为降序，之后升序、降序切换
     * </p>
     */
    public void setClickSortAscDefault(boolean clickSortAscDefault) {
        this.clickSortAscDefault = clickSortAscDefault;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
        // Replacing the map discards styles added earlier via addItemStyle, so add custom styles
        // after calling this. States 0 to 4 and the current state each get a default style.
        itemStyleMap.clear();
        for (int state = 0; state <= 4; state++) {
            itemStyleMap.put(state, setupWithDefaultStyle(getContext(), actionType, state, false));
        }
        // Keeps the current actionState. For example, a view in state 3 switched to type 4 shows
        // the ascending sort image and the selected text colour at once.
        initActionStateStyle(actionType, actionState);
    }

    /**
     * 外部实现创建Item可使用此方法
     * @param filterItemStyle {@link FilterItemStyle}
     */
    public void addItemStyle(@Nullable FilterItemStyle filterItemStyle){
        // A null style is ignored.
        if (filterItemStyle != null){
            // A style replaces any earlier one with the same actionState. It is not applied until
            // setActionState is called.
            itemStyleMap.put(filterItemStyle.actionState, filterItemStyle);
        }
    }

    /**
     * 通过状态切换及默认实现的
     * @param actionState 0-普通未选中  1-筛选 2-筛选选中 3-排序（升序）选中  4-排序（降序）选中
     */
    public void setActionState(int actionState) {
        // The state is stored even when no style exists for it; the view then keeps showing the
        // last style applied.
        this.actionState = actionState;
        FilterItemStyle filterItemStyle = itemStyleMap.get(actionState);
        if (filterItemStyle != null) {
            setStyle(filterItemStyle);
        }
    }

    /**
     * Every element is set on every call, so nothing from the previous style leaks into the new
     * one.
     */
    private void setStyle(FilterItemStyle itemStyle){
        // Icon-font text decides visibility: an empty or null string hides the view with GONE,
        // which also removes its space.
        if (!TextUtils.isEmpty(itemStyle.iconLeft)) {
            iconLeftTv.setVisibility(VISIBLE);
            iconLeftTv.setText(itemStyle.iconLeft);
        } else {
            iconLeftTv.setVisibility(GONE);
        }

        // right icon
        if (!TextUtils.isEmpty(itemStyle.iconRight)) {
            iconRightTv.setVisibility(VISIBLE);
            iconRightTv.setText(itemStyle.iconRight);
        } else {
            iconRightTv.setVisibility(GONE);
        }

        // left img
        if (TextUtils.isEmpty(itemStyle.imgLeftUrl) && itemStyle.imgLeftRes == 0){
            imgLeftIv.setVisibility(GONE);
        }else {
            imgLeftIv.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(itemStyle.imgLeftUrl)) {
                imgLeftIv.setImageResource(itemStyle.imgLeftRes);
            }
        }

        // right img
        if (TextUtils.isEmpty(itemStyle.imgRightUrl) && itemStyle.imgRightRes == 0){
            imgRightIv.setVisibility(GONE);
        }else {
            imgRightIv.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(itemStyle.imgRightUrl)) {
                imgRightIv.setImageResource(itemStyle.imgRightRes);
            }
        }

        // img
        if (TextUtils.isEmpty(itemStyle.imgUrl) && itemStyle.imgRes == 0) {
            imgIv.setVisibility(GONE);
        } else {
            imgIv.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(itemStyle.imgUrl)) {
                imgIv.setImageResource(itemStyle.imgRes);
            }
        }


        // One colour is shared by the title and both icon glyphs.
        iconLeftTv.setTextColor(itemStyle.textColor);
        iconRightTv.setTextColor(itemStyle.textColor);
        textTv.setTextColor(itemStyle.textColor);

        // A zero bgRes clears any background left from an earlier style.
        if (itemStyle.bgRes != 0) {
            setBackgroundResource(itemStyle.bgRes);
        } else {
            setBackground(null);
        }

        // Horizontal padding is zero only with no background and no withPadding. For example,
        // bgRes 0 with withPadding false gives 0; with a background it becomes 8dp whatever the
        // flag says.
        int paddingHorizontal = (itemStyle.bgRes == 0 && !withPadding) ? 0 : DensityUtils.dip2px(getContext(), DEFAULT_HORIZONTAL_PADDING);

        // This uses the same condition as the horizontal padding, so both are zero or both are
        // non-zero.
        int paddingVertical =  ((itemStyle.bgRes != 0) || withPadding) ? DensityUtils.dip2px(getContext(), DEFAULT_VERTICAL_PADDING) : 0;

        setPadding(paddingHorizontal,
                paddingVertical,
                paddingHorizontal,
                paddingVertical);
    }



    @Override
    public void onClick(View view) {
        // The old state is kept so the callback can receive both values.
        int oldActionState = actionState;
        int newActionState;

        // Unknown types leave the state unchanged but still notify the callback and re-apply the
        // style.
        switch (actionType) {
            default:
                newActionState = oldActionState;
                break;
            // The toggle treats every non-zero state as selected, so, for example, 3 also goes
            // back to 0.
            case 0:
                // 选中/取消切换
                if (oldActionState == 0) {
                    newActionState = 2;
                } else {
                    newActionState = 0;
                }
                break;
            case 1:
                // 仅可选中一次，选中后无法取消
                if (oldActionState == 0){
                    newActionState = 2;
                }else {
                    // 已选中，提前返回
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    // Returning here skips both the callback and setActionState, so listeners hear
                    // nothing once a type 1 item is selected.
                    return;
                }
                break;
            // Clicking from 0 or 2 goes to 1. From 1 the item goes to 2 if a drop-down child is
            // selected, otherwise to 0. States 3 and 4 stay as they are.
            case 2:
                if (oldActionState == 0 || oldActionState == 2) {
                    newActionState = 1;
                } else if (oldActionState == 1) {
                    if (hasDropDownSelected){
                        newActionState = 2;
                    }else {
                        // 无下拉选中项时恢复初始状态
                        newActionState = 0;
                    }
                } else {
                    newActionState = oldActionState;
                }
                break;
            case 3:
                // 选中后再次点击为删除，并恢复初始状态
                if (oldActionState == 0) {
                    newActionState = 2;
                } else {
                    // Any non-zero state counts as selected here. onDelete runs before
                    // onChangeActionState, and both run before the style is reset to 0.
                    if (callback != null) {
                        callback.onDelete();
                    }
                    newActionState = 0;
                }
                break;
            case 4:
                // 初始0 ，可升序、降序选择
                if (oldActionState == 0) {
                    // For example, with clickSortAscDefault false a first click goes 0 to 4, then
                    // each click alternates 3 and 4; the item never returns to 0 by clicking.
                    newActionState = clickSortAscDefault ? 3 : 4;
                } else if (oldActionState == 3 ) {
                    // 切换到降序
                    newActionState = 4;
                } else if (oldActionState == 4) {
                    // 切换到升序
                    newActionState = 3;
                } else {
                    // do nothing
                    newActionState = oldActionState;
                }
                break;
            // The transitions are the same as for type 2; the two types differ only in the default
            // styles from setupWithDefaultStyle.
            case 5:
                // 可切换 选择、取消操作
                if (oldActionState == 0 || oldActionState == 2) {
                    newActionState = 1;
                } else if (oldActionState == 1) {
                    if (hasDropDownSelected){
                        newActionState = 2;
                    } else {
                        newActionState = 0;
                    }
                } else {
                    // do nothing
                    newActionState = oldActionState;
                }
                break;
        }

        // This fires even when the new state equals the old one, and before setActionState, so the
        // view still shows the old style during the callback.
        if (callback != null) {
            callback.onChangeActionState(view, oldActionState, newActionState);
        }

        setActionState(newActionState);
        // Click tracking runs after the state change on every path that does not return early.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Only one callback is held; a later call replaces it and null turns notifications off.
     */
    public void setCallback(OnClickActionCallback callback) {
        this.callback = callback;
    }


    public interface OnClickActionCallback {
        /**
         * 改变状态callback
         * @param view item view
         * @param oldActionState 原状态
         * @param newActionState 新状态
         */
        void onChangeActionState(View view, int oldActionState, int newActionState);

        /**
         * 删除callback
         */
        void onDelete();
    }

    /**
     * 根据 actionType+actionState=》FilterStyle
     * @param context context
     * @param actionType 类型
     * @param actionState 状态
     * @param withBg 是否带背景
     * @return 返回整体统一Style样式
     * @see FilterItemStyle
     */
    public static FilterItemStyle setupWithDefaultStyle(Context context,
                                                        int actionType,
                                                        int actionState,
                                                        boolean withBg) {
        // A new instance is built on each call, so each map entry holds its own style object.
        FilterItemStyle style = new FilterItemStyle();
        style.actionState = actionState;
        // Types 0 and 1 and any other unlisted type get no icon or image; only the text colour and
        // optional background below apply.
        switch (actionType) {
            default:
                break;
            case 2:
                // State 1 uses its own glyph, while state 0 and every other state share one glyph.
                if (actionState == 0) {
                    // 普通默认的，
                    style.iconRight = context.getString(R.string.icon_font_xe80d);
                } else if (actionState == 1) {
                    // 筛选选中
                    style.iconRight = context.getString(R.string.icon_font_xe808);
                } else {
                    // 选中了子项筛选
                    style.iconRight = context.getString(R.string.icon_font_xe80d);
                }
                break;
            // Only state 2 gets the icon; every other state shows text only.
            case 3:
                // 删除样式
                if (actionState == 2) {
                    // 已经选中（筛选或者排序查有选中子项等）
                    style.iconRight = context.getString(R.string.icon_font_xe7fb);
                }
                break;
            // States 1 and 2 get no image, so the right image is hidden for them.
            case 4:
                // 排序方式
                if (actionState == 0){
                    // 默认
                    style.imgRightRes = R.drawable.icon_filter_item_sort_normal;
                }else if (actionState == 3){
                    // 升序
                    style.imgRightRes = R.drawable.icon_filter_item_sort_selected_asc;
                }else if (actionState == 4){
                    // 降序
                    style.imgRightRes = R.drawable.icon_filter_item_sort_selected_desc;
                }
                break;
            // Every state gets the same glyph; only the text colour and background change.
            case 5:
                style.iconRight = context.getString(R.string.icon_font_xe803);
                break;
        }


        // State 0 gets one colour and every other state gets the selected colour.
        if (actionState == 0) {
            style.textColor = ContextCompat.getColor(context, R.color.ued_blackblue9);
        } else {
            style.textColor = ContextCompat.getColor(context, R.color.ued_red6);
        }

        // Inside this view the defaults are always built with withBg false; a background only
        // appears through a style passed to addItemStyle.
        if (withBg) {
            if (actionState == 0) {
                style.bgRes = R.drawable.bg_filter_item_normal;
            } else {
                style.bgRes = R.drawable.bg_filter_item_selected;
            }
        }

        return style;
    }

    /**
     * {@link THDesignFilterItemView}通用样式
     * <br>
     * 用户可直接创建实例，并设置内部属性；
     * 通过{@link THDesignFilterItemView#addItemStyle(FilterItemStyle)}
     * 调用{@link THDesignFilterItemView#setActionState(int)}
     * <br>
     * <p>
     *     left right icon和url or resId 注意完整性即可，内部判断已做兼容（不验证url or resid 是否一致）
     * </p>
     */
    public static class FilterItemStyle {
        /**
         * Icon-font text; setStyle shows the matching view only when the string is non-empty.
         */
        String iconLeft;
        String iconRight;

        /**
         * A non-empty URL makes the image visible and stops the resource id from being applied.
         */
        String imgLeftUrl;
        String imgRightUrl;

        String imgUrl;

        /**
         * Drawable resource ids; 0 means none.
         */
        int imgLeftRes;
        int imgRightRes;

        int imgRes;

        /**
         * A value of 0 means no background and, unless withPadding is set, no padding.
         */
        int bgRes;

        /**
         * 默认灰色
         */
        int textColor = Color.GRAY;

        /**
         * 样式对应的actionState
         */
        int actionState;

        /**
         * All fields start empty or 0 and textColor starts gray, so a bare instance hides every
         * icon and image.
         */
        public FilterItemStyle() {
        }

        /**
         * 左icon
         * @param iconLeft icon文字
         */
        public FilterItemStyle setIconLeft(String iconLeft) {
            this.iconLeft = iconLeft;
            return this;
        }

        /**
         * 右icon，遗留代码主要为此icon，可根据原代码看完整的定义传入即可
         * @param iconRight iconfont
         */
        public FilterItemStyle setIconRight(String iconRight) {
            this.iconRight = iconRight;
            return this;
        }

        /**
         * left且img
         * @param imgLeftUrl img url
         */
        public FilterItemStyle setImgLeftUrl(String imgLeftUrl) {
            this.imgLeftUrl = imgLeftUrl;
            return this;
        }

        /**
         * right且img
         * @param imgRightUrl img url
         */
        public FilterItemStyle setImgRightUrl(String imgRightUrl) {
            this.imgRightUrl = imgRightUrl;
            return this;
        }

        /**
         * The colour is applied to the title and both icon glyphs in setStyle.
         */
        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        /**
         * 常规icon，仅中间img
         * @param imgUrl img url
         */
        public FilterItemStyle setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public FilterItemStyle setBgRes(int bgRes) {
            this.bgRes = bgRes;
            return this;
        }

        public FilterItemStyle setImgRes(int imgRes) {
            this.imgRes = imgRes;
            return this;
        }

        public FilterItemStyle setImgLeftRes(int imgLeftRes) {
            this.imgLeftRes = imgLeftRes;
            return this;
        }

        public FilterItemStyle setImgRightRes(int imgRightRes) {
            this.imgRightRes = imgRightRes;
            return this;
        }

        /**
         * This is the key used by addItemStyle. Changing it after the style is added does not move
         * the existing map entry.
         */
        public FilterItemStyle setActionState(int actionState) {
            this.actionState = actionState;
            return this;
        }


    }
}
