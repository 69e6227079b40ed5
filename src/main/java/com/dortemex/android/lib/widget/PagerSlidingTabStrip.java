/*
 * Shows one equal-width text tab per pager page in a horizontally scrolling strip and draws a 2dp
 * indicator line under the current tab. setViewPager registers a page listener and builds the
 * tabs. Tabs are built only in notifyDataSetChanged, so it must run again whenever the adapter's
 * pages or titles change. The page listener and onDraw share currentPosition and currentOffset.
 * Scroll progress updates them only while following is on. Selecting a page always zeroes the
 * offset, recolours the tabs and scrolls the chosen tab toward the middle.
 */
package com.dortemex.android.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tabs for a ViewPager, one per page title, with an indicator line under the current tab. With
 * setIndicatorinFollower(true) the line follows the finger while paging; otherwise it jumps when
 * the page changes. Tapping a tab opens its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds the tab TextViews, with child index equal to page index; onDraw and updateTabColors
     * rely on this.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private boolean indicatorInFollower;
    /**
     * The page whose tab the indicator starts from; while following, this is the left page of a
     * swipe.
     */
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way toward the next tab; for example, 0.5 draws the line halfway
     * between the two.
     */
    private float currentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the strip's width, so the weight-1 tabs share it equally when
        // they fit.
        setFillViewport(true);
        // Without this the scroll view skips onDraw and the indicator is never drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(0xFF2F75FF);
    }

    public void setIndicatorinFollower(boolean follower) {
        indicatorInFollower = follower;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Without following, scroll progress is ignored and the indicator moves only in
                // onPageSelected.
                if (indicatorInFollower) {
                    currentPosition = position;
                    currentOffset = positionOffset;
                    invalidate();
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentOffset = 0;
                updateTabColors();
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Centres the tab in the strip. For example, a tab with left 300 and width 100
                    // in a 400-wide strip gives 300 - 150 = 150.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
                invalidate();
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Clearing happens before the adapter check, so a missing pager or adapter leaves the
        // strip empty.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        // 12dp of side padding, converted to px with the screen density.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            final int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            // Width 0 with weight 1 gives every tab an equal share of the container's width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // Syncs the indicator's start tab and the tab colours with the pager's current page.
        currentPosition = pager.getCurrentItem();
        updateTabColors();
    }

    private void updateTabColors() {
        // Casts every child to TextView, so only the tabs built in notifyDataSetChanged may be in
        // the container.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentPosition ? 0xFF2F75FF : 0xFF666666);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null when there are no tabs or the position is past the last one; then nothing is drawn.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Moves both edges toward the next tab by the offset. For example, left 0, next left 200
        // and offset 0.25 give 50. On the last tab there is no next tab, and the line stays put.
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // The line is 2dp high and lies along the strip's bottom edge.
        float height = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - height, right, getHeight(), indicatorPaint);
    }
}
