/*
 * Keeps the paging state for a list screen and, after each page request, updates the adapter's
 * load-more state, empty view and swipe-refresh indicator. A subclass assigns recyclerView,
 * swipeRefreshLayout and baseQuickAdapter, and manages pageIndex and isRefresh around its
 * requests. It then calls onRefreshSuccess or onRefreshFail with the result. onRetryRequest is the
 * hook that the retry button on the failure view calls.
 */
package com.dortemex.android.business.base.view.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.model.ClickPosition;

public abstract class BaseListActivity extends TuhuShopBaseActivity {
    public RecyclerView             recyclerView;
    public SwipeRefreshLayout       swipeRefreshLayout;
    public BaseQuickAdapter         baseQuickAdapter;
    /**
     * One-based page number; onRefreshSuccess multiplies it by pageSize to get the item count
     * expected so far.
     */
    public int                      pageIndex      = 1;
    /**
     * Total item count reported for the list; 0 makes onRefreshSuccess infer whether more pages
     * exist from the loaded count instead.
     */
    public int                      totalCount;
    /**
     * True while the pending response belongs to a refresh or first load; onRefreshSuccess clears
     * it, so later responses are treated as load-more.
     */
    public boolean                  isRefresh      = true;
    public ClickPosition            clickPosition  = new ClickPosition(-1);
    public int                      pageSize       = 10;
    public View                     noDataView;
    public TextView                 tv_noData;
    public String                   noDataMsg;

    /**
     * Must run after the adapter already holds the new data, since each decision below reads
     * getData().size().
     */
    public void onRefreshSuccess() {
        if (isRefresh) {
            isRefresh = false;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            baseQuickAdapter.loadMoreComplete();
        }
        // 没有总数时，根据已加载条数判断是否还能加载更多
        if (totalCount == 0) {
            if (baseQuickAdapter.getData().size() > 0) {
                // 理论条数与实际条数之差，等于pageSize表示本次请求返回0条数据
                int a = pageSize * pageIndex - baseQuickAdapter.getData()
                    .size();
                // Example with pageSize 10 and pageIndex 2: 20 items gives 0 and keeps load-more
                // on, 15 gives 5 and turns it off, and 10 gives 10 (the last page came back empty)
                // and leaves the current setting unchanged.
                if (a == 0) {
                    baseQuickAdapter.setEnableLoadMore(true);
                } else if (a != pageSize) {
                    baseQuickAdapter.setEnableLoadMore(false);
                }
            } else {
                baseQuickAdapter.setEnableLoadMore(false);
            }
        } else {
            baseQuickAdapter.setEnableLoadMore(hasNextPage(pageIndex, totalCount, pageSize));
        }

        // With no items the adapter shows the shared empty layout, carrying noDataMsg when one is
        // set; otherwise the empty view is switched off so the list rows render.
        if (baseQuickAdapter.getData().size() == 0) {
            noDataView = LayoutInflater.from(this)
                .inflate(R.layout.platform_widget_empty_view, null, false);
            tv_noData = noDataView.findViewById(R.id.tv_noData);
            if (noDataView != null) {
                if (!TextUtils.isEmpty(noDataMsg) && tv_noData != null) {
                    tv_noData.setText(noDataMsg);
                }
                baseQuickAdapter.setEmptyView(noDataView);
            } else {
                baseQuickAdapter.setEmptyView(R.layout.platform_widget_empty_view);
            }
            baseQuickAdapter.isUseEmpty(true);
        } else {
            baseQuickAdapter.isUseEmpty(false);
        }

        baseQuickAdapter.notifyDataSetChanged();
        if (swipeRefreshLayout != null) {// onRefresh之后，swipeRefreshLayout不一定存在
            swipeRefreshLayout.setEnabled(true);
        }
    }

    public void onRefreshFail() {
        if (baseQuickAdapter != null) {
            // A failed refresh has no load-more footer to reset, so only load-more failures call
            // loadMoreFail.
            if (!isRefresh) {
                baseQuickAdapter.loadMoreFail();
            }

            // Items already on screen stay in place after a failure; only an empty list is
            // replaced by the retry layout, whose button reruns onRetryRequest and reports the
            // click to Sensors tracking.
            if (baseQuickAdapter.getData().size() == 0) { //如果没有数据 就要显示重试
                View retry = LayoutInflater.from(this)
                    .inflate(R.layout.business_base_layout_load_fail, null);
                retry.findViewById(R.id.bt_retry)
                    .setOnClickListener(v -> {onRetryRequest();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);});
                baseQuickAdapter.setEmptyView(retry);
                baseQuickAdapter.isUseEmpty(true);
                baseQuickAdapter.notifyDataSetChanged();
            }
        }
        // Both the refresh and load-more paths stop the spinner and re-enable pulling so the user
        // can try again.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
        }
    }

    public abstract void onRetryRequest();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key down event calls finishTransparent, but the event is still passed on to the
        // superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishTransparent();
        }
        return super.onKeyDown(keyCode, event);
    }
}
