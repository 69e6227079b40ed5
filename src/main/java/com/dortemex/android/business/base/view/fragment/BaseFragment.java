/*
 * Supplies shared fragment behaviour: a one-shot lazy load that runs once both the view exists and
 * the page is user-visible, plus helpers for toasts, a loading dialog, an empty view, delayed
 * tasks and list or refresh setup. Lifecycle callbacks set the two lazy-load flags, and each
 * callback also reports to FragmentTrackHelper for analytics. Delayed tasks go to the global
 * handler under one token per fragment, so onDestroy can drop them along with toasts, the flags
 * and the dialog. The global hide-phone flag is saved with instance state while logged in and
 * restored in onCreate.
 */
package com.dortemex.android.business.base.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dialog.THBaseLoadingDialog;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that window; toast, dialog
     * and transparency helpers read it.
     */
    public Activity parentActivity;
    private THBaseLoadingDialog loadingDialog;
    public QMUIEmptyView mEmptyView;
    /**
     * Once finishLoadView sets this, showLoadingView stops showing the loading state, because
     * nothing shown here resets it.
     */
    public boolean viewLoadFinished = false;
    /**
     * Filled on the first postDelayed and reused after that; onDestroy clears pending messages
     * only when it is non-null.
     */
    public Object mHandlerToken;
    public String userAgent;
    /**
     * 视图是否创建了
     */
    private boolean isViewCreated;

    /**
     * UI是否可见
     */
    private boolean isUIVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, otherwise this cast throws ClassCastException.
        parentActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // If the visible hint arrived first, this supplies the second condition and the load
        // starts now.
        lazyLoad();
        FragmentTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }

    /**
     * 视图已创建且页面可见时,开始加载数据
     */
    protected void lazyLoad() {
        // Both flags must be true. onLoadFinished then clears both, so the load runs once for each
        // pairing of view creation and visible hint; a later setUserVisibleHint(true) on its own
        // does not reload because isViewCreated is already false.
        if (isViewCreated && isUIVisible) {
            onLazyLoad();
            onLoadFinished();
            LogUtil.i(getClass().getSimpleName() + " 可见, 开始加载数据");
        }
    }

    /**
     * @return 获取UI可见的状态
     */
    protected boolean getIsUIVisible() {
        return isUIVisible;
    }

    /**
     * 视图已创建且界面可见时调用,子类在此加载数据
     */
    public void onLazyLoad() {
    }

    /**
     * 自定义toast提示
     *
     * @param tips
     */
    public void showToast(String tips) {
        showToast(tips, Toast.LENGTH_SHORT);
    }

    public void showLongToast(String tips) {
        showToast(tips, Toast.LENGTH_LONG);
    }

    /**
     * Null or empty tips are dropped; the length value picks a short or long toast.
     */
    private void showToast(String tips, int length) {
        if (!TextUtils.isEmpty(tips)) {
            ToastUtil.getInstance().showShort(parentActivity, tips, length);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            //被意外回收时恢复数据
            try {
                LogUtil.e("OldBaseFragment","onCreate 恢复数据");
                // The key exists only if onSaveInstanceState ran while the user was logged in, so
                // a logged-out save leaves the global flag unchanged.
                if (savedInstanceState.containsKey("isHidePhone")) {
                    LanHuGlobal.isHidePhone = savedInstanceState.getBoolean("isHidePhone");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        LogUtil.e(getClass().getSimpleName() + "  onSaveInstanceState 保存数据");
        // The flag is written only for a logged-in user; otherwise onCreate finds no key and
        // restores nothing.
        if (THServiceManager.get(IBusinessBaseService.class).getIsLogin()) {
            outState.putBoolean("isHidePhone", LanHuGlobal.isHidePhone);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 设置加载成功
     */
    public void onLoadFinished() {
        // Clearing both flags stops lazyLoad from firing again until the view is created anew and
        // made visible again.
        isViewCreated = false;
        isUIVisible = false;
    }

    public Object getHandlerToken() {
        // Each call builds a new string from toString, so postDelayed caches one instance and
        // every post shares the same token object.
        return "GH" + this;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        if (mHandlerToken == null) {
            mHandlerToken = getHandlerToken();
        }
        LogUtil.i("mHandlerToken = " + mHandlerToken);
        // API 28 added a Handler.postDelayed overload that takes a token. Older releases tag the
        // message through message.obj instead, so removeCallbacksAndMessages(mHandlerToken) in
        // onDestroy catches both kinds.
        if (Build.VERSION.SDK_INT >= 28) {
            GlobalHandler.getHandler().postDelayed(runnable, mHandlerToken, delayMillis);
        } else {
            Message message = Message.obtain(GlobalHandler.getHandler(), runnable);
            if (message != null && message.obj == null) {
                message.obj = mHandlerToken;
            }
            // The time is based on uptimeMillis, the same clock postDelayed uses, so a delay of 0
            // from post runs as soon as the queue reaches it.
            GlobalHandler.getHandler().sendMessageAtTime(message, SystemClock.uptimeMillis() + delayMillis);
        }
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandlerToken != null) {
            GlobalHandler.getHandler().removeCallbacksAndMessages(mHandlerToken);
        }
        ToastUtil.getInstance().clearToast();
        // Resets the lazy-load flags so no load can start after destruction.
        onLoadFinished();
        dismissLoading();
    }

    public void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        try {
            // 下拉刷新背景
            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
            // 下拉刷新样式，数量可变
            swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
            // 下拉刷新事件回调
            swipeRefreshLayout.setOnRefreshListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initRecycleView(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, BaseQuickAdapter baseQuickAdapter, BaseQuickAdapter.RequestLoadMoreListener loadMoreListener) {
        try {
            // 设置布局管理器
            recyclerView.setLayoutManager(layoutManager);

            // 设置适配器
            baseQuickAdapter.bindToRecyclerView(recyclerView);

            // Turns load-more off while the first page does not fill the screen; the listener
            // below is attached only when one is given.
            baseQuickAdapter.disableLoadMoreIfNotFullPage();
            if (loadMoreListener != null) {
                // 设置加载更多监听
                baseQuickAdapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addOnClickListener(View itemView, int viewId, View.OnClickListener clickListener) {
        if (itemView != null) {
            itemView.findViewById(viewId).setOnClickListener(clickListener);
        }
    }

    public void addOnClickListener(View itemView, int[] viewIds, View.OnClickListener clickListener) {
        int length = viewIds.length;
        // Each id has its own try, so one missing view does not stop the remaining ids from
        // getting the listener.
        for (int i = 0; i < length; i++) {
            try {
                itemView.findViewById(viewIds[i]).setOnClickListener(clickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 开透明界面
     */
    public void alphaOpenTransparent() {
        CustomUtils.alphaOpenTransparent(parentActivity);
    }

    public void openTransparent() {
        CustomUtils.openTransparent(parentActivity);
    }

    /**
     * 显示自定义View
     */
    public void showLoadingView() {
        if (mEmptyView == null) {
            return;
        }
        // This is ignored after finishLoadView, so a later refresh does not bring back the
        // full-page loading state.
        if (!viewLoadFinished) {
            mEmptyView.setLoadingShowing(true);
            mEmptyView.show();
        }
    }

    /**
     * 隐藏自定义View
     */
    public void finishLoadView() {
        if (mEmptyView == null) {
            return;
        }
        viewLoadFinished = true;
        mEmptyView.hide();
    }


    /**
     * 失败时调用
     */
    public void failedLoadView(String title, String description, String action, View.OnClickListener onClickListener) {
        mEmptyView.show(false, title, description, action, onClickListener);
    }

    /**
     * 获取完整链接，处理前后
     *
     * @param api
     * @return
     */
    public String getApi(String api, int url_appid) {
        // When the fragment is not added, getResources would throw IllegalStateException, so the
        // application's resources resolve url_appid instead; either way that string is appended to
        // api.
        if (isAdded()) {
            return api + getResources().getString(url_appid);
        }
        return api + BaseApplication.getInstance().getResources().getString(url_appid);
    }

    public void loading() {
        loading(false);
    }

    public void loading(boolean cancelable) {

        // 已有正在显示的弹窗时不再新建，避免旧弹窗无法关闭
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            // Falls back to getActivity() on this branch; if that is also null, no dialog is
            // created and the show step below is skipped.
            if (CheckNull.checkNull(parentActivity)) {
                if (this.getActivity() != null)
                    loadingDialog = new THBaseLoadingDialog(this.getActivity());
            } else {
                loadingDialog = new THBaseLoadingDialog(parentActivity);
            }
        }

        // Covers both a new dialog and an existing one that is not showing; a dialog already on
        // screen is left as it is.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setCancelable(cancelable);
            loadingDialog.show();
        }

    }

    public void dismissLoading() {
        // A dialog that exists but is no longer showing is kept, and loading later reuses it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }
}
