/*
 * Adds no behaviour to material's TabLayout; both constructors only pass the context and
 * attributes on.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The navigation bar's page tabs: material's TabLayout, which callers fill and link to their
 * pager through THDesignNavigationBarView.getCenterTabView().
 */
public class THDesignTabLayout extends TabLayout {

    public THDesignTabLayout(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one that layout inflation calls.
     */
    public THDesignTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
