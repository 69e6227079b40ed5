/*
 * Pull-to-refresh container built on SwipeRefreshLayout, whose spinner is tinted with the UiKit
 * theme color. Callers register a listener that receives this layout as a RefreshLayout, do their
 * loading, then call finishRefresh to stop the spinner. The header, footer and load-more settings
 * are held as fields with chainable setters.
 */
package com.dortemex.android.lib.uikit.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.smartrefresh.api.RefreshLayout;

/**
 * 下拉刷新容器，建在 SwipeRefreshLayout 上：刷新指示为主题色圆形进度。
 * 刷新头/尾 view 可设置；未开启上拉加载时刷新尾不起作用。
 */
public class THSmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private View mRefreshHeader;
    private View mRefreshFooter;
    /**
     * Defaults to true until setEnableLoadmore changes it; isEnableLoadmore reads it back.
     */
    private boolean mEnableLoadmore = true;

    public THSmartRefreshLayout(Context context) {
        this(context, null);
    }

    public THSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The theme color is read once here, so a later theme change does not recolor an existing
        // layout.
        setColorSchemeColors(THUiKit.getInstance().mThemeColor);
    }

    public THSmartRefreshLayout setRefreshHeader(View header) {
        mRefreshHeader = header;
        return this;
    }

    public THSmartRefreshLayout setRefreshFooter(View footer) {
        mRefreshFooter = footer;
        return this;
    }

    public THSmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    public boolean isEnableLoadmore() {
        return mEnableLoadmore;
    }

    /** 下拉触发时回调，参数为本容器 */
    public THSmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        // Adapts the no-argument SwipeRefreshLayout callback into one that passes this layout, so
        // the listener can call finishRefresh on it; passing null clears the underlying listener.
        super.setOnRefreshListener(listener == null ? null : () -> listener.onRefresh(this));
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Stops the spinner and returns this so calls can be chained.
        setRefreshing(false);
        return this;
    }

    /**
     * 刷新回调
     */
    public interface OnRefreshListener {
        void onRefresh(RefreshLayout refreshLayout);
    }
}
