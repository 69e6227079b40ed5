/*
 * The first time its AppBarLayout dependency changes, this scrolling-view behavior attaches a
 * single offset listener. Whenever the app bar is fully collapsed, that listener hides the
 * popup_alert view found in the FrameLayout two levels above the CoordinatorLayout. Layout is
 * otherwise left to the base behavior.
 */
package com.dortemex.android.business.checkcar.precheck2.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.dortemex.android.business.checkcar.R;

public class MScrollViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    public MScrollViewBehavior() {
        super();
    }

    public MScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof AppBarLayout && offsetListener == null) {
            offsetListener = (appBarLayout, verticalOffset) -> {
                int totalRange = appBarLayout.getTotalScrollRange();
                // With a total scroll range of 0, any offset passes this check, so the popup is
                // hidden on the first offset callback.
                if (Math.abs(verticalOffset) >= totalRange) {
                    View npsPopup = ((FrameLayout) parent.getParent().getParent()).findViewById(R.id.popup_alert);
                    npsPopup.setVisibility(View.GONE);
                }
            };
            ((AppBarLayout) dependency).addOnOffsetChangedListener(offsetListener);
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }
}
