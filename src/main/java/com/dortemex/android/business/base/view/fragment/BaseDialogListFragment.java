/*
 * Dialog-fragment version of the paged-list base. initSwipeRefreshLayout and initRecycleView store
 * the layout, list and adapter in fields before delegating setup. onRefreshSuccess and
 * onRefreshFail then use those fields to update the load-more, empty and retry views after each
 * page request. Subclasses advance pageIndex, set isRefresh and totalCount around their requests,
 * and implement onRetryRequest, which the retry button calls. hasNextPage turns a known total into
 * a yes or no for load-more.
 */
package com.dortemex.android.business.base.view.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.model.ClickPosition;

abstract public class BaseDialogListFragment extends BaseDialogFragment {
    public RecyclerView                    recyclerView;
    public SwipeRefreshLayout              swipeRefreshLayout;
    public BaseQuickAdapter quickAdapter;
    /**
     * One-based; onRefreshSuccess multiplies it by pageSize to get the count expected so far.
     */
    public int                             pageIndex = 1;
    /**
     * 0 means the total is unknown, which switches onRefreshSuccess to inferring from the loaded
     * count.
     */
    public int                             totalCount;
    public boolean                         isRefresh = true;
    public ClickPosition                   clickPosition = new ClickPosition(-1);
    public int pageSize = 10;
    public View                     noDataView;
    public TextView                 tv_noData;
    public String                   noDataMsg;

    public abstract void onRetryRequest();

    public void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        // Kept so that onRefreshSuccess and onRefreshFail can stop and re-enable the spinner.
        this.swipeRefreshLayout = swipeRefreshLayout;
        super.initSwipeRefreshLayout(swipeRefreshLayout, onRefreshListener);
    }

    public void initRecycleView(RecyclerView rv, RecyclerView.LayoutManager layoutManager, BaseQuickAdapter baseQuickAdapter, BaseQuickAdapter.RequestLoadMoreListener loadMoreListener) {
        // The adapter must be stored through this method before onRefreshSuccess runs, because
        // that method uses quickAdapter without a null check.
        this.quickAdapter = baseQuickAdapter;
        this.recyclerView = rv;
        super.initRecycleView(rv, layoutManager, baseQuickAdapter, loadMoreListener);
    }

    public void onRefreshSuccess() {
        if (isRefresh) {
            isRefresh = false;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            // Load-more responses close the adapter's footer; a refresh instead stops the swipe
            // spinner and clears isRefresh.
            quickAdapter.loadMoreComplete();
        }
        // 没有总数时，根据已加载条数判断是否还能加载更多
        if (totalCount == 0) {
            if (quickAdapter.getData().size() > 0) {
                // 理论条数与实际条数之差，等于pageSize表示本次请求返回0条数据
                int a = pageSize * pageIndex - quickAdapter.getData()
                        .size();
                // With pageSize 10 and pageIndex 3: 30 items gives 0 and keeps load-more on, 25
                // gives 5 and turns it off, and 20 gives 10 and leaves the setting unchanged.
                if (a == 0) {
                    quickAdapter.setEnableLoadMore(true);
                } else if (a != pageSize) {
                    quickAdapter.setEnableLoadMore(false);
                }
            } else {
                quickAdapter.setEnableLoadMore(false);
            }
        } else {
            // With a known total, hasNextPage decides; for example, a total of 25 at pageIndex 2
            // leaves load-more on.
            quickAdapter.setEnableLoadMore(hasNextPage(pageIndex, totalCount, pageSize));
        }

        if (quickAdapter.getData().size() == 0) {
            // The empty layout is inflated again on each empty result and shows noDataMsg when one
            // is set.
            noDataView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.platform_widget_empty_view, null, false);
            tv_noData = noDataView.findViewById(R.id.tv_noData);
            if (noDataView != null) {
                if (!TextUtils.isEmpty(noDataMsg) && tv_noData != null) {
                    tv_noData.setText(noDataMsg);
                }
                quickAdapter.setEmptyView(noDataView);
            } else {
                quickAdapter.setEmptyView(R.layout.platform_widget_empty_view);
            }
            quickAdapter.isUseEmpty(true);
        } else {
            quickAdapter.isUseEmpty(false);
        }

        quickAdapter.notifyDataSetChanged();
        if (swipeRefreshLayout != null) {// onRefresh之后，swipeRefreshLayout不一定存在
            swipeRefreshLayout.setEnabled(true);
        }
    }

    public void onRefreshFail() {
        if (quickAdapter != null) {
            if (!isRefresh) {
                quickAdapter.loadMoreFail();
            }

            // Retry is offered only for a null or empty list, and only while an activity is
            // available to inflate from.
            if ((quickAdapter.getData() == null || quickAdapter.getData().size() == 0) && getActivity() != null) { //如果没有数据 就要显示重试
                View retry = LayoutInflater.from(getActivity())
                        .inflate(R.layout.business_base_layout_load_fail, null);

                retry.findViewById(R.id.bt_retry)
                        .setOnClickListener(v ->{ onRetryRequest();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                quickAdapter.setEmptyView(retry);
                quickAdapter.isUseEmpty(true);
                quickAdapter.notifyDataSetChanged();
            }
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
        }
    }


    public boolean hasNextPage(int pageIndex, int totalCount, int pageSize) {
        // The page count is the total divided by pageSize, rounded up. For 25 items at 10 per
        // page, that is 2 remainder 5, so 3 pages: pageIndex 2 returns true and 3 returns false.
        // For 20 items it is exactly 2 pages. A pageSize of 0 would throw ArithmeticException.
        int a = totalCount % pageSize;
        int b = totalCount / pageSize;
        if (pageIndex < (a == 0 ? b : b + 1)) {
            return true;
        } else return false;
    }
}
