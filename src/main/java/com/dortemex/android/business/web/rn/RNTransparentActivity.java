/*
 * Shows an RN page as a transparent dialog-style activity with its own theme and URL fallback
 * prefix. When the route flag canTapClose is true, a tap on the background closes the page with
 * the back animation.
 */
package com.dortemex.android.business.web.rn;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.web.main.h5.R;

/**
 * 透明背景的弹框类 RN 页面。
 */
public class RNTransparentActivity extends BaseRNActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tap handler is installed after super.onCreate, and setupBackgroundClose does nothing
        // if the content view is not a ViewGroup or has no child yet.
        if (isCanTapCloseEnabled()) {
            setupBackgroundClose();
        }
    }

    @Override
    protected int getRnEditTextSafeThemeResId() {
        return R.style.THRNTransparentActivityTheme;
    }

    private boolean isCanTapCloseEnabled() {
        return isRouteFlagTrue("canTapClose");
    }

    /**
     * 给内容区域第一个子节点绑定点击关闭。
     */
    private void setupBackgroundClose() {
        View contentView = findViewById(android.R.id.content);
        if (!(contentView instanceof ViewGroup)) return;
        ViewGroup contentGroup = (ViewGroup) contentView;
        if (contentGroup.getChildCount() == 0) return;
        View backgroundView = contentGroup.getChildAt(0);
        // Only the first child of the content view is bound, so taps reach it only where nothing
        // above it in that child consumes them.
        backgroundView.setClickable(true);
        // The close animation starts first, then the click is passed to the analytics tracker.
        backgroundView.setOnClickListener(v -> {
            animBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected String getPageUrlFallbackPrefix() {
        return "/common/th_rn_dialog";
    }
}
