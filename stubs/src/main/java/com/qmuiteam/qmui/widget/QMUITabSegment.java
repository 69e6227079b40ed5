package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for QMUI 1.x's QMUITabSegment (com.qmuiteam.qmui.widget; QMUI 2.0.1, which is served,
 * moved it to widget.tab with another API). A row of text tabs tied to a ViewPager: a tap selects
 * the tab and its page, a page change selects its tab, and the selected tab shows its selected
 * colour. Listeners hear select / unselect / reselect.
 */
public class QMUITabSegment extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public static class Tab {
        private final CharSequence text;
        private int normalColor;
        private int selectedColor;

        public Tab(CharSequence text) {
            this.text = text;
        }

        public void setTextColor(int normalColor, int selectedColor) {
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        /**
         * Never called here: the tab views take single taps only, while QMUI reports a double tap
         * on a tab.
         */
        void onDoubleTap(int index);
    }

    private final LinearLayout container;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private ViewPager viewPager;
    private int selected = -1;
    private int mode = MODE_FIXED;

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFillViewport(true);
    }

    public void addTab(Tab tab) {
        final int index = tabs.size();
        tabs.add(tab);
        TextView view = new TextView(getContext());
        view.setText(tab.text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(tab.normalColor);
        view.setOnClickListener(v -> selectTab(index));
        container.addView(view, new LinearLayout.LayoutParams(mode == MODE_FIXED ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, mode == MODE_FIXED ? 1 : 0));
        if (selected < 0) {
            selectTab(0);
        }
    }

    /**
     * useAdapterTitle is ignored, so no tabs come from the pager's page titles as they do in QMUI;
     * tabs must be added with addTab.
     */
    public void setupWithViewPager(ViewPager pager, boolean useAdapterTitle) {
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        if (selected >= 0 && pager.getCurrentItem() != selected) {
            pager.setCurrentItem(selected, false);
        }
    }

    public void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        if (index == selected) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(index);
            }
            return;
        }
        int old = selected;
        selected = index;
        for (int i = 0; i < tabs.size(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == index ? tabs.get(i).selectedColor : tabs.get(i).normalColor);
        }
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (old >= 0) {
                l.onTabUnselected(old);
            }
            l.onTabSelected(index);
        }
    }

    public int getSelectedIndex() {
        return selected;
    }

    /**
     * No indicator is drawn whatever is passed, where QMUI draws one under the selected tab when
     * asked.
     */
    public void setHasIndicator(boolean hasIndicator) {
    }

    public void setIndicatorWidthAdjustContent(boolean adjust) {
    }

    public void setMode(int mode) {
        this.mode = mode;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setLayoutParams(new LinearLayout.LayoutParams(mode == MODE_FIXED ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, mode == MODE_FIXED ? 1 : 0));
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    /** Tabs here show no sign count, so there is none to hide. */
    public void hideSignCountView(int index) {
    }
}
