package com.dortemex.android.lib.uikit.smartrefresh.api;

/**
 * 下拉刷新容器的对外接口，刷新回调里传回的就是它。
 */
public interface RefreshLayout {

    /** 结束刷新动画 */
    RefreshLayout finishRefresh();
}
