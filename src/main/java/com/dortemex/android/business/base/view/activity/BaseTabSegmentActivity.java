/*
 * Connects a QMUITabSegment to a ViewPager for tabbed screens. Subclasses assign pager and
 * tabSegment, add tabs with addTab, then call initTabSegment, and override onTabClick to react
 * when a tab is selected.
 */
package com.dortemex.android.business.base.view.activity;

import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.dortemex.android.business.base.R;

public class BaseTabSegmentActivity extends TuhuShopBaseActivity {
    public ViewPager     pager;
    public QMUITabSegment tabSegment;
    public int           currentIndex;

    /**
     * Adds a tab with the given title and two text colours taken from resources; does nothing
     * while tabSegment is still unset.
     */
    public void addTab(String val) {
        if (tabSegment != null) {
            QMUITabSegment.Tab tab = new QMUITabSegment.Tab(val);
            tab.setTextColor(getResources().getColor(R.color.text_label_color),
                    getResources().getColor(R.color.th_lanhu_head_colors));
            tabSegment.addTab(tab);
        }
    }


    public void initTabSegment() {
        initTabSegment(true, true);
    }

    public void initTabSegment(boolean isFixedMode) {
        initTabSegment(true, isFixedMode);
    }

    /**
     * Both pager and tabSegment must be set before this runs. Passing false to setupWithViewPager
     * keeps the tabs added through addTab instead of taking titles from the pager adapter.
     */
    private void initTabSegment(boolean adjustContentWidth,
            boolean isFixedMode) {
        tabSegment.setupWithViewPager(pager, false);
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorWidthAdjustContent(adjustContentWidth);
        if (isFixedMode) {
            tabSegment.setMode(QMUITabSegment.MODE_FIXED);
        } else {
            tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        }
        tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Records the selected index, clears that tab's badge count and then hands the
                // index to onTabClick.
                currentIndex = index;
                tabSegment.hideSignCountView(index);
                onTabClick(index);
            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {
                tabSegment.hideSignCountView(index);
            }

            @Override
            public void onDoubleTap(int index) {

            }
        });
    }

    /**
     * Empty by default; subclasses override it to switch content when a tab is selected.
     */
    public void onTabClick(int index) {

    }
}
