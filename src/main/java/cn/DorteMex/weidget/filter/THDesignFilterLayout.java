/*
 * A RelativeLayout that hosts one RecyclerView of THDesignFilterItemView items and arranges them
 * in one of four modes fixed at construction: equal shares of a single row, a single row with the
 * spare space between items, a horizontal scrolling list, or wrapping lines. The inner adapter
 * keeps its own list of filter beans and pixel sizes, and binds each bean's action type, text,
 * styles and state onto an item view. When an item reports a new state, the bean is updated, the
 * listener is told and all items rebind. For action type 2 entering state 1, a drop-down popup
 * also opens, and its result sets the bean's selection and state. Callers configure sizes, the
 * listener and the data through chained setters, and can reset selections by tag.
 */
package cn.DorteMex.weidget.filter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;
import cn.DorteMex.weidget.dropdown.THDesignDropDownPopupView;
import cn.DorteMex.weidget.dropdown.bean.DropDownBaseBean;
import cn.DorteMex.weidget.filter.bean.FilterItemBaseBean;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选容器布局
 */

public class THDesignFilterLayout extends RelativeLayout {

    /**
     * Dp value used as left and right padding in LINE_WRAP mode, converted to px by
     * DensityUtils.dip2px.
     */
    private final static int DEFAULT_SPACE = 8;
    /**
     * Dp value used as left and right padding around the row in DIVIDE_BY_SPACE mode.
     */
    private final static int DEFAULT_PAGE_GAP = 12;

    /**
     * Both the chosen layout manager and the per-item layout params branch on this value, so it is
     * fixed once init has run.
     */
    private final int layoutType;

    private RecyclerView recyclerView;
    private FilterItemAdapter adapter;
    /**
     * Pixel sizes where 0 means unset; the adapter setters ignore zero, so item views then keep
     * their own defaults.
     */
    private float iconTextSize;
    private float iconImgSize;
    private float textSize;
    /**
     * Receives state changes from item taps and popup results; may be null and is checked at each
     * use.
     */
    private FilterEventListener eventListener;

    /**
     * Passes zero sizes, so the adapter keeps its zero defaults until setTextSizeSp or
     * setIconSizeDp is called.
     */
    public THDesignFilterLayout(Context context, @LayoutType int layoutType) {
        super(context);
        this.layoutType = layoutType;
        init(context, 0, 0, 0);
    }

    public THDesignFilterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignFilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Layout type defaults to DIVIDE_BY_FILTER, and the three sizes are read as pixel
        // dimensions that default to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.THDesignFilterLayout);
        try {
            layoutType = a.getInt(R.styleable.THDesignFilterLayout_filterLayoutType, LayoutType.DIVIDE_BY_FILTER);
            iconTextSize = a.getDimensionPixelSize(R.styleable.THDesignFilterLayout_filterItemIconTextSize, 0);
            iconImgSize = a.getDimensionPixelSize(R.styleable.THDesignFilterLayout_filterItemIconImgSize, 0);
            textSize = a.getDimensionPixelSize(R.styleable.THDesignFilterLayout_filterItemTextSize, 0);
        } finally {
            a.recycle();
        }

        init(context, iconTextSize, iconImgSize, textSize);
    }

    /**
     * The adapter copies layoutType, so it must be built after that field is assigned. Both
     * managers are created but only one is attached: HORIZON_SCROLL gets the linear one and the
     * other modes get the flexbox row. A value outside the four cases attaches no layout manager.
     */
    private void init(Context context, float iconTextSize, float iconImgSize, float textSize) {
        recyclerView = new RecyclerView(context);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The RecyclerView has wrap_content height, so it sits vertically centred when this layout
        // is taller.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(recyclerView, layoutParams);
        adapter = new FilterItemAdapter(context, layoutType);
        adapter.setIconTextSize(iconTextSize, iconImgSize);
        adapter.setTextSize(textSize);
        recyclerView.setAdapter(adapter);

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        switch (layoutType) {
            case LayoutType.DIVIDE_BY_FILTER:
                // With no wrapping, every item stays on one line, and the flex basis percent set
                // during binding gives each item 1/n of the width.
                flexboxLayoutManager.setFlexWrap(FlexWrap.NOWRAP);
                recyclerView.setLayoutManager(flexboxLayoutManager);
                break;
            case LayoutType.DIVIDE_BY_SPACE:
                flexboxLayoutManager.setFlexWrap(FlexWrap.NOWRAP);
                // SPACE_BETWEEN puts the first and last wrap-content items at the edges and splits
                // the remaining width evenly between neighbours.
                flexboxLayoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
                int defaultPageGapPx = DensityUtils.dip2px(getContext(), DEFAULT_PAGE_GAP);
                // Padding is set on this layout, not on the list; at density 2 it is 24px on each
                // side.
                setPadding(defaultPageGapPx, 0, defaultPageGapPx, 0);
                recyclerView.setLayoutManager(flexboxLayoutManager);
                break;
            case LayoutType.HORIZON_SCROLL:
                recyclerView.setLayoutManager(linearLayoutManager);
                break;
            case LayoutType.LINE_WRAP:
                // Items wrap onto new lines, and FLEX_START packs each line to the left; the
                // adapter gives items 4dp margins in this mode.
                flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                int spacePx = DensityUtils.dip2px(getContext(), DEFAULT_SPACE);
                setPadding(spacePx, 0, spacePx, 0);
                recyclerView.setLayoutManager(flexboxLayoutManager);
                break;
        }
    }

    /**
     * Converts sp to px and truncates to int, so 14sp at a scaled density of 2 gives 28px.
     * Non-positive input keeps the current size.
     */
    public THDesignFilterLayout setTextSizeSp(float textSizeSp) {
        if (textSizeSp <= 0) {
            return this;
        }

        textSize = (int) TypedValue.
                applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics());
        adapter.setTextSize(textSize);
        return this;
    }

    /**
     * Returns early only when both values are non-positive; otherwise both are converted and
     * passed on. The text size goes through sp2px and the image size through dip2px.
     */
    public THDesignFilterLayout setIconSizeDp(float iconTextSizeDp, float iconImgSizeDp) {
        if (iconTextSizeDp <= 0 && iconImgSizeDp <= 0) {
            return this;
        }

        iconTextSize = DensityUtils.sp2px(getContext(), iconTextSizeDp);
        iconImgSize = DensityUtils.dip2px(getContext(), iconImgSizeDp);
        adapter.setIconTextSize(iconTextSize, iconImgSize);
        return this;
    }

    public THDesignFilterLayout setEventListener(FilterEventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    /**
     * The adapter copies the entries into its own list, so later adds or removals on dataList are
     * not seen. The bean objects are shared, so state set by taps shows in the caller's beans.
     * Null or empty input clears the row.
     */
    public THDesignFilterLayout setFilterItemList(List<FilterItemBaseBean> dataList) {
        adapter.setFilterItemList(dataList);
        return this;
    }

    /**
     * Each call returns a fresh copy of the list; changing the copy does not change what is shown,
     * but its beans are the live ones.
     */
    public List<FilterItemBaseBean> getFilterItemList() {
        return adapter.getFilterItemList();
    }

    /**
     * Resets only the first item whose tag matches: state goes to 0, each non-null selected entry
     * is deselected and the list is dropped. The adapter is not notified here, so the views change
     * on their next bind.
     */
    public void clearFilterItemSelectedByTag(String tag) {

        FilterItemBaseBean filterItemBean = findFilterItemByTag(tag);
        if (filterItemBean == null) {
            return;
        }

        filterItemBean.setActionState(0);
        List<DropDownBaseBean> selectedList = filterItemBean.getDropDownSelectedList();
        if (selectedList != null && !selectedList.isEmpty()) {
            for (DropDownBaseBean beanItem : selectedList) {
                if (beanItem == null) {
                    continue;
                }
                beanItem.setSelected(false);
            }
        }
        filterItemBean.setDropDownSelectedList(null);
    }

    /**
     * Linear search over a copy of the list. TextUtils.equals treats two nulls as equal, so a null
     * tag matches an item whose tag is null. Returns null when nothing matches.
     */
    private FilterItemBaseBean findFilterItemByTag(String tag) {
        List<FilterItemBaseBean> itemList = getFilterItemList();
        for (FilterItemBaseBean item : itemList) {
            if (item == null) {
                continue;
            }

            if (TextUtils.equals(item.getTag(), tag)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Resets every non-null item whose tag differs from the given one with the same steps as
     * clearFilterItemSelectedByTag, and leaves all matching items as they are. No rebind is
     * triggered.
     */
    public void clearFilterItemsSelectedExcludeByTag(String tag) {

        List<FilterItemBaseBean> itemList = getFilterItemList();
        for (FilterItemBaseBean item : itemList) {
            if (item == null) {
                continue;
            }

            if (TextUtils.equals(item.getTag(), tag)) {
                continue;
            }

            item.setActionState(0);
            List<DropDownBaseBean> selectedList = item.getDropDownSelectedList();
            if (selectedList != null && !selectedList.isEmpty()) {
                for (DropDownBaseBean beanItem : selectedList) {
                    if (beanItem == null) {
                        continue;
                    }
                    beanItem.setSelected(false);
                }
            }
            item.setDropDownSelectedList(null);
        }
    }

    @IntDef({LayoutType.DIVIDE_BY_FILTER, LayoutType.DIVIDE_BY_SPACE, LayoutType.HORIZON_SCROLL, LayoutType.LINE_WRAP})
    public @interface LayoutType {
        /**
         * 布局类型：平分筛选项，相邻元素间存在padding间隔
         */
        int DIVIDE_BY_FILTER = 0;
        int DIVIDE_BY_SPACE = 1;
        int HORIZON_SCROLL = 2;
        int LINE_WRAP = 3;
    }

    /**
     * An inner, non-static class, so the bind callbacks can reach recyclerView, eventListener and
     * showOrDismissFilterPop of the enclosing layout.
     */
    class FilterItemAdapter extends RecyclerView.Adapter<FilterItemViewHolder> {

        private final int layoutType;
        private Context context;
        /**
         * The list reference never changes; only its contents are cleared, refilled or shrunk.
         */
        private final List<FilterItemBaseBean> filterItemList;
        private float textSize;
        private float iconTextSize;
        private float iconImgSize;

        public FilterItemAdapter(Context context, @LayoutType int layoutType) {
            this.context = context;
            this.layoutType = layoutType;
            this.filterItemList = new ArrayList<>();
        }

        public void setTextSize(float textSize) {
            // Zero means keep the current value, so unset XML sizes from init don't override
            // anything. Any other value rebinds all items.
            if (textSize == 0) {
                return;
            }

            this.textSize = textSize;
            notifyDataSetChanged();
        }

        public void setIconTextSize(float iconTextSize, float iconImgSize) {
            // Ignored only when both sizes are zero; a single zero is still stored alongside the
            // other value.
            if (iconTextSize == 0 && iconImgSize == 0) {
                return;
            }

            this.iconTextSize = iconTextSize;
            this.iconImgSize = iconImgSize;
            notifyDataSetChanged();
        }

        /**
         * Clearing first means null or empty input leaves an empty row.
         */
        public void setFilterItemList(List<FilterItemBaseBean> dataList) {
            filterItemList.clear();
            if (dataList != null && !dataList.isEmpty()) {
                filterItemList.addAll(dataList);
            }
            notifyDataSetChanged();
        }

        public List<FilterItemBaseBean> getFilterItemList() {
            List<FilterItemBaseBean> filterList = new ArrayList<>();
            if (!filterItemList.isEmpty()) {
                filterList.addAll(filterItemList);
            }
            return filterList;
        }

        @Override
        public FilterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is a single view type, and each holder wraps a newly built item view.
            THDesignFilterItemView itemView = new THDesignFilterItemView(parent.getContext());
            return new FilterItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FilterItemViewHolder holder, final int position) {
            // A null entry skips binding, so a recycled view keeps what it last showed.
            final FilterItemBaseBean itemEntity = getFilterItem(position);
            if (itemEntity == null) {
                return;
            }

            if (!(holder.itemView instanceof THDesignFilterItemView)) {
                return;
            }

            final THDesignFilterItemView itemView = (THDesignFilterItemView) holder.itemView;
            // Recycled views reuse their params. New views get params that match the attached
            // manager: RecyclerView ones for the linear list and Flexbox ones otherwise. Width
            // starts as MATCH_PARENT, and every mode except DIVIDE_BY_FILTER then switches it to
            // wrap content.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (layoutParams == null) {
                if (layoutType == LayoutType.HORIZON_SCROLL) {
                    layoutParams = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                } else {
                    layoutParams = new FlexboxLayoutManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
            }
            switch (layoutType) {
                case LayoutType.DIVIDE_BY_FILTER:
                    // No margins, and a basis of 1/n gives equal shares; with 4 items, each takes
                    // 25% of the row width.
                    layoutParams.leftMargin = layoutParams.topMargin = layoutParams.rightMargin = layoutParams.bottomMargin = 0;
                    if (layoutParams instanceof FlexboxLayoutManager.LayoutParams) {
                        ((FlexboxLayoutManager.LayoutParams) layoutParams).setFlexBasisPercent(1.0f / getItemCount());
                    }
                    break;
                case LayoutType.DIVIDE_BY_SPACE:
                    layoutParams.width = LayoutParams.WRAP_CONTENT;
                    layoutParams.leftMargin = layoutParams.topMargin = layoutParams.rightMargin = layoutParams.bottomMargin = 0;
                    break;
                case LayoutType.HORIZON_SCROLL:
                    layoutParams.width = LayoutParams.WRAP_CONTENT;

                    layoutParams.bottomMargin = 0;
                    layoutParams.topMargin = 0;
                    // 4dp on each side gives 8dp between neighbours. The first item gets a 12dp
                    // leading margin and the last a 12dp trailing one. With a single item, the
                    // position 0 branch wins and its right margin stays 4dp.
                    layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dip2px(itemView.getContext(), 4);
                    if (position == 0) {
                        layoutParams.leftMargin = DensityUtils.dip2px(itemView.getContext(), 12);
                    } else if (position == getItemCount() - 1) {
                        layoutParams.rightMargin = DensityUtils.dip2px(itemView.getContext(), 12);
                    }
                    break;
                case LayoutType.LINE_WRAP:
                    layoutParams.width = LayoutParams.WRAP_CONTENT;
                    int itemMarginPx = DensityUtils.dip2px(itemView.getContext(), 4);
                    // 4dp on all sides gives 8dp between neighbours and between lines. Added to
                    // the layout's 8dp side padding, the outer items sit 12dp from the edge.
                    layoutParams.leftMargin = layoutParams.topMargin = layoutParams.rightMargin = layoutParams.bottomMargin = itemMarginPx;
                    break;
                default:
                    // Not reached for the four declared types; any other value keeps wrap-content
                    // width.
                    layoutParams.width = LayoutParams.WRAP_CONTENT;
                    break;
            }

            itemView.setLayoutParams(layoutParams);
            itemView.setActionType(itemEntity.getActionType());
            // Action type 2 is the drop-down kind; its indicator is on only while the bean's
            // selected list is non-empty.
            if (2 == itemEntity.getActionType()) {
                itemView.setHasDropDownSelected(itemEntity.getDropDownSelectedList() != null && !itemEntity.getDropDownSelectedList().isEmpty());
            }
            itemView.setIconTextSizePx(iconTextSize);
            itemView.setIconImgPx(iconImgSize);
            itemView.setTextSizePx(textSize);
            itemView.setText(itemEntity.getShowText());
            // Only DIVIDE_BY_FILTER asks the item for its own padding, since the other modes space
            // items with margins or distributed space.
            itemView.setWithPadding(layoutType == LayoutType.DIVIDE_BY_FILTER);
            itemView.setClickSortAscDefault(itemEntity.isClickSortAscDefault());
            List<THDesignFilterItemView.FilterItemStyle> styleList = itemEntity.getFilterItemStyleList();
            if (styleList != null && !styleList.isEmpty()) {
                for (THDesignFilterItemView.FilterItemStyle itemStyle : styleList) {
                    itemView.addItemStyle(itemStyle);
                }
            }
            itemView.setActionState(itemEntity.getActionState());
            // A new callback is set on each bind and captures this bind's bean and position.
            itemView.setCallback(new THDesignFilterItemView.OnClickActionCallback() {
                @Override
                public void onChangeActionState(View currentView, int oldState, int newState) {
                    // Only HORIZON_SCROLL attaches a LinearLayoutManager, so only that mode
                    // scrolls the tapped item into view.
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        recyclerView.getLayoutManager().scrollToPosition(position);
                    }
                    // The bean is updated before the listener runs, so the listener sees the new
                    // state. The full rebind then redraws every item from its bean.
                    itemEntity.setActionState(newState);
                    if (eventListener != null) {
                        eventListener.onChangeActionState(itemEntity, newState);
                    }
                    notifyDataSetChanged();

                    // 下拉类型的筛选项被点击时弹出下拉框
                    if (newState == 1) {
                        // The popup opens only when a drop-down item enters state 1; its result
                        // then moves the state to 0 or 2.
                        if (2 == itemEntity.getActionType()) {
                            showOrDismissFilterPop(context, currentView, itemEntity);
                        }
                    }
                }

                @Override
                public void onDelete() {
                    // Uses the position captured at bind time; removeItem ignores out-of-range
                    // values, and the listener is not told.
                    removeItem(position);
                }
            });
        }

        private void removeItem(int position) {
            if (position < 0 || position >= filterItemList.size()) {
                return;
            }

            filterItemList.remove(position);
            // A full refresh rebinds every item, so callbacks capture the new positions and the
            // DIVIDE_BY_FILTER shares are recomputed for the smaller count.
            notifyDataSetChanged();
        }

        /**
         * Returns null instead of throwing for an index outside the list.
         */
        public FilterItemBaseBean getFilterItem(int index) {
            if (index < 0 || index >= filterItemList.size()) {
                return null;
            }

            return filterItemList.get(index);
        }

        @Override
        public int getItemCount() {
            return filterItemList.size();
        }
    }

    /**
     * Each call builds a new popup below the tapped item from the bean's content view class, max
     * selection count and group list. A null or empty result sets the state to 0, and any
     * selection sets it to 2. The listener then gets the final state, and a full refresh updates
     * the drop-down indicator.
     */
    private void showOrDismissFilterPop(final Context context, View filterItemView, final FilterItemBaseBean itemEntity) {

        new THDesignDropDownPopupView.Builder(context, itemEntity.getDropDownContentViewClass())
                .setSelectedMaxNum(itemEntity.getSelectedMaxNum())
                .setPopCallBack(selectedList -> {
                    itemEntity.setDropDownSelectedList(selectedList);
                    if (selectedList == null || selectedList.isEmpty()) {
                        itemEntity.setActionState(0);
                    } else {
                        itemEntity.setActionState(2);
                    }
                    if (eventListener != null) {
                        eventListener.onChangeActionState(itemEntity, itemEntity.getActionState());
                    }
                    adapter.notifyDataSetChanged();
                })
                .setGroupDropDownBeanList(itemEntity.getDropDownGroupFilterList())
                .onCreate()
                .showAsDropDown(filterItemView);
    }

    /**
     * A plain holder; binding reads holder.itemView directly.
     */
    static class FilterItemViewHolder extends RecyclerView.ViewHolder {

        public FilterItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
