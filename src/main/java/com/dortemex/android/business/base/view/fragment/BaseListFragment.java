/*
 * Adds paged-list handling around a BaseQuickAdapter on top of the base fragment. After loading a
 * page into the adapter, a subclass calls onRefreshSuccess or onRefreshFail. These end the
 * pull-to-refresh or load-more state, decide whether another page may load, and swap in an empty
 * view or a retry view. isRefresh tells a pull-to-refresh apart from a load-more. pageIndex,
 * pageSize and totalCount drive the next-page decision, and a totalCount of zero makes it infer
 * the answer from the adapter's item count.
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

public abstract class BaseListFragment extends BaseFragment {
    /**
     * 当前的页码
     */
    public int pageIndex = 1;

    /**
     * 总条数
     */
    public int totalCount;

    public SwipeRefreshLayout swipeRefreshLayout;

    public RecyclerView recyclerView;

    public View noDataView;
    public TextView tv_noData;

    public BaseQuickAdapter quickAdapter;

    public ClickPosition clickPosition = new ClickPosition(-1);

    public boolean isRefresh = true;

    public String noDataMsg;


    public int pageSize = 10;

    public void onRefreshSuccess() {

        if (isRefresh) {
            // Cleared after the first success, so later successes take the load-more path until a
            // subclass sets it back to true.
            isRefresh = false;
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
        } else {
            quickAdapter.loadMoreComplete();
        }
        if (totalCount == 0) {
            if (quickAdapter.getData().size() > 0) {
                // Compares the expected count with the actual one. For example, with pageSize 10
                // and pageIndex 2, 20 items give 0 and enable loading, and 15 items give 5 and
                // disable it. 10 items give 10, which equals pageSize, so neither branch runs and
                // the load-more state stays as it was.
                int size = pageSize * pageIndex - quickAdapter.getData().size();
                if (size == 0) {
                    quickAdapter.setEnableLoadMore(true);
                } else if (size != pageSize) {
                    quickAdapter.setEnableLoadMore(false);
                }
            } else {
                quickAdapter.setEnableLoadMore(false);
            }
        } else {
            quickAdapter.setEnableLoadMore(hasNextPage(pageIndex, totalCount, pageSize));
        }

        if (quickAdapter.getData().size() == 0) {
            // A fresh empty view is inflated each time while attached. noDataMsg, when set, replaces its text.
            noDataView = getActivity() != null ? LayoutInflater.from(getActivity()).inflate(R.layout.platform_widget_empty_view, null, false) : null;
            tv_noData = noDataView != null ? noDataView.findViewById(R.id.tv_noData) : null;
            if (noDataView != null) {
                if (!TextUtils.isEmpty(noDataMsg) && tv_noData != null) {
                    tv_noData.setText(noDataMsg);
                }
                quickAdapter.setEmptyView(noDataView);
            } else {
                // When detached, the adapter is given the layout id instead, so noDataMsg is not
                // applied.
                quickAdapter.setEmptyView(R.layout.platform_widget_empty_view);
            }
            quickAdapter.isUseEmpty(true);
        } else {
            quickAdapter.isUseEmpty(false);
        }
        quickAdapter.notifyDataSetChanged();
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setEnabled(true);
    }

    public void onRefreshFail() {

        if (quickAdapter != null) {
            if (!isRefresh) {
                // Only a load-more failure marks the footer as failed; a failed pull-to-refresh
                // just stops the spinner below.
                quickAdapter.loadMoreFail();
            }
            // 如果数据为空，显示加载失败，且点击重试
            if (quickAdapter.getData() == null || quickAdapter.getData().size() == 0) {
                if (getActivity() != null) {
                    View noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.business_base_layout_load_fail, null);
                    // The retry button hands control to the subclass's onRetryRequest and then
                    // reports the click to analytics.
                    noDataView.findViewById(R.id.bt_retry).setOnClickListener(v -> {
                        onRetryRequest();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    quickAdapter.setEmptyView(noDataView);
                    quickAdapter.isUseEmpty(true);
                    quickAdapter.notifyDataSetChanged();
                }
            }
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
        }
    }

    public abstract void onRetryRequest();

    /**
     * 判断是否还有下一页
     */
    public boolean hasNextPage(int pageNumber, int totalCount, int pageSize) {
        // Counts whole pages, rounding up. For example, with totalCount 25 and pageSize 10 there
        // are 3 pages, so page 2 returns true and page 3 returns false. With totalCount 20 there
        // are 2 pages, so page 2 returns false. A pageSize of 0 throws ArithmeticException.
        int temp = totalCount % pageSize;
        if (temp == 0) {
            return pageNumber < totalCount / pageSize;
        } else {
            return pageNumber < totalCount / pageSize + 1;
        }
    }
}
