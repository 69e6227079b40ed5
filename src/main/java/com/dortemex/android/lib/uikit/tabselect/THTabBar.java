/*
 * Horizontally scrolling tab strip built from a list of strings. setList rebuilds one THTextView
 * per string inside an inner horizontal LinearLayout and selects the first tab. setSelected
 * restyles every tab, with theme color, bold and underline only on the chosen one, and scrolls it
 * toward the center. A tap goes through setSelected first and only then notifies
 * OnSelectTabListener, so the listener sees the new selection already applied.
 */
package com.dortemex.android.lib.uikit.tabselect;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

import java.util.List;

/**
 * 横向可滚动的页签栏：选中项为主题色文字加下划线。点击页签选中并回调；setSelected(position)
 * 只切换选中样式，不回调。
 */
public class THTabBar extends HorizontalScrollView {

    private final LinearLayout mContainer;
    /**
     * -1 means no tab is selected; it stays -1 after setList with a null or empty list.
     */
    private int mSelectedPosition = -1;
    private OnSelectTabListener mOnSelectTabListener;

    public THTabBar(Context context) {
        this(context, null);
    }

    public THTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);
    }

    public void setList(List<String> list) {
        mContainer.removeAllViews();
        // Reset before the null check so that clearing the list also clears the selection.
        mSelectedPosition = -1;
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Copied into a final local so each click lambda captures its own index instead of the
            // loop variable.
            final int position = i;
            THTextView tab = new THTextView(getContext());
            tab.setText(list.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int h = THUiKitDensityUtil.dp2px(12);
            tab.setPadding(h, THUiKitDensityUtil.dp2px(10), h, THUiKitDensityUtil.dp2px(10));
            tab.setOnClickListener(v -> {
                setSelected(position);
                if (mOnSelectTabListener != null) {
                    mOnSelectTabListener.onSelect(position);
                }
            });
            mContainer.addView(tab);
        }
        // Selects the first tab without calling the listener; for an empty list index 0 is out of
        // range and nothing happens.
        setSelected(0);
    }

    /** 选中第 position 个页签（不回调），越界忽略 */
    public void setSelected(int position) {
        if (position < 0 || position >= mContainer.getChildCount()) {
            return;
        }
        mSelectedPosition = position;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            // The cast holds because setList is the only place that adds children, and it adds
            // only THTextView.
            THTextView tab = (THTextView) mContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setTextColor(selected ? THUiKit.getInstance().mThemeColor : THColor.getInstance().getGray600());
            tab.getPaint().setFakeBoldText(selected);
            tab.getPaint().setUnderlineText(selected);
            tab.invalidate();
        }
        View tab = mContainer.getChildAt(position);
        // Scrolls so the tab sits centered, clamped at 0. For example, a 400 px bar and a 100 px
        // tab at left 500 give 500 - (400 - 100) / 2 = 350. Before the first layout, widths and
        // lefts are 0, so this scrolls to 0.
        smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setOnSelectTabListener(OnSelectTabListener listener) {
        mOnSelectTabListener = listener;
    }

    /**
     * 页签点击回调
     */
    public interface OnSelectTabListener {
        void onSelect(int position);
    }
}
