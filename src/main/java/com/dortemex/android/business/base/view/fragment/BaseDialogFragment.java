/*
 * Base dialog fragment that tracks its host activity and adds shared helpers: toasts,
 * swipe-refresh and RecyclerView setup, click wiring, a QMUI empty view for loading and failure
 * states, and a loading dialog. parentActivity is set in onAttach and cleared in onDetach, so
 * helpers that use it work only while the fragment is attached. The hide-phone flag in LanHuGlobal
 * is saved with the instance state when the user is logged in and restored in onCreate. onDestroy
 * clears toasts and closes the loading dialog.
 */
package com.dortemex.android.business.base.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dialog.THBaseLoadingDialog;

abstract public class BaseDialogFragment extends BaseDialog {
    public                Activity           parentActivity;
    public QMUIEmptyView mEmptyView;
    /**
     * Set once finishLoadView runs; nothing here resets it, so later showLoadingView calls are
     * ignored.
     */
    public boolean viewLoadFinished = false;
    /**
     * Created by loading and set back to null by dismissLoading.
     */
    private THBaseLoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the fragment is attached to a context that is not an Activity.
        parentActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showLongToast(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    private void showToast(String msg, int duration) {
        // Null or empty messages produce no toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.getInstance().showShort(parentActivity, msg, duration);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Restores the flag written by onSaveInstanceState; when the key is missing, as after
            // saving while logged out, the global keeps its current value.
            if (null != savedInstanceState) {
                LogUtil.e("OldBaseFragment", "onCreate 恢复数据");
                if (savedInstanceState.containsKey("isHidePhone")) {
                    LanHuGlobal.isHidePhone = savedInstanceState.getBoolean("isHidePhone");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.e(this.getClass()
                .getSimpleName() + "  onSaveInstanceState 保存数据");
        // The flag is saved only for a logged-in user.
        if (THServiceManager.get(IBusinessBaseService.class).getIsLogin()) {
            outState.putBoolean("isHidePhone", LanHuGlobal.isHidePhone);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtil.getInstance().clearToast();
        // Closes the loading dialog so that it does not outlive the fragment.
        dismissLoading();
    }

    public void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        // Exceptions, such as a null layout, are printed and swallowed, which can leave the layout
        // partly configured.
        try {
            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                    R.color.colorPrimary, R.color.colorPrimaryDark);
            swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initRecycleView(RecyclerView rv, RecyclerView.LayoutManager layoutManager, BaseQuickAdapter baseQuickAdapter, BaseQuickAdapter.RequestLoadMoreListener loadMoreListener) {
        // Order matters here: the adapter is bound to the list before load-more is configured,
        // because the no-argument disableLoadMoreIfNotFullPage works on the bound RecyclerView.
        // Any exception is printed and swallowed.
        try {
            //初始化设置recyclerView的参数
            rv.setLayoutManager(layoutManager);
            //为适配器设置recyclerView
            baseQuickAdapter.bindToRecyclerView(rv);
            // when data not full one page , don't  load more
            baseQuickAdapter.disableLoadMoreIfNotFullPage();
            //为适配器设置加载更多
            if (loadMoreListener != null) {
                // Without a listener, no load-more callback is registered.
                baseQuickAdapter.setOnLoadMoreListener(loadMoreListener, rv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addOnClickListener(View view, int id, View.OnClickListener listener) {
        // A null root view is skipped.
        if (view != null)
            view.findViewById(id).setOnClickListener(listener);
    }

    public void addOnClickListener(View view, int[] ids, View.OnClickListener listener) {
        for (int id : ids) {
            // Each id gets its own try block, so an id missing from the view does not stop the
            // remaining ids from being wired.
            try {
                view.findViewById(id).setOnClickListener(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void alphaOpenTransparent() {
        CustomUtils.alphaOpenTransparent(parentActivity);
    }

    public void openTransparent() {
        CustomUtils.openTransparent(parentActivity);
    }


    public void showLoadingView() {
        if (mEmptyView == null) {
            return;
        }

        // The loading state is shown only before the first finishLoadView call.
        if (!viewLoadFinished) {
            mEmptyView.setLoadingShowing(true);
            mEmptyView.show();
        }
    }

    public void finishLoadView() {
        if (mEmptyView == null) {
            return;
        }
        viewLoadFinished = true;
        mEmptyView.hide();
    }

    public void failedLoadView(String title, String subTitle, String buttonTitle, View.OnClickListener listener) {

        // mEmptyView must be set before this is called; show(false, …) turns loading off and shows
        // the texts with a button.
        mEmptyView.show(false, title, subTitle, buttonTitle, listener);
    }
    public String getApi(String api, int strId) {
        // Calling getResources() on a fragment that is not added throws, so the application's
        // resources are used in that case; either way the resource string is appended to api.
        if (isAdded()) {
            return api + getResources().getString(strId);

        } else return api + BaseApplication.getInstance().getResources().getString(strId);
              }

    /**
     * 显示loading动画 不可返回
     */
    public void loading() {
        loading(false);
    }

    /**
     * 显示loading 动画，是否可以返回
     */
    public void loading(boolean cancel) {
        // A dialog already on screen is kept rather than stacking a second one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        // The host comes from parentActivity, with getActivity() as the fallback when CheckNull
        // flags it; with neither available, no new dialog is created.
        if (CheckNull.checkNull(parentActivity)) {
            if (getActivity() != null) {
                loadingDialog = new THBaseLoadingDialog(getActivity());
            }
        } else {
            loadingDialog = new THBaseLoadingDialog(parentActivity);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setCancelable(cancel);
            loadingDialog.show();
        }
    }


    public void dismissLoading() {
        // The reference is cleared only when the dialog was showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
