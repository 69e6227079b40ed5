/*
 * Process-wide singleton that remembers which ReactRootViews were attached to each page instance,
 * so all of them can be unmounted together when the page is destroyed. Module managers add views
 * through addReactRootViewCache. The page's onDestroy(page, pageInstanceId) then reports the view
 * count to the SDK monitor, unmounts each view and empties that page's list.
 */
package com.dortemex.rn.container;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.ReactRootView;
import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.report.reportBean.CommonPackageInfo;
import com.dortemex.rn.utils.RNLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Function: RN页面代理管理器
 */
public class RNPageDelegateManager implements IRNPageDelegateManager {
    private static RNPageDelegateManager instance;
    /**
     * Maps a page instance id to the distinct views registered for it, in the order they were
     * added.
     */
    private final WeakHashMap<String, List<ReactRootView>> rootViewCachePageMap = new WeakHashMap<>();

    private RNPageDelegateManager() {
    }

    /**
     * Double-checked lazy creation, so concurrent first callers share one instance.
     */
    public static RNPageDelegateManager getInstance() {
        if (instance == null) {
            synchronized (RNPageDelegateManager.class) {
                if (instance == null) {
                    instance = new RNPageDelegateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only onDestroy acts. This and the other page callbacks are empty.
     */
    @Override
    public void onCreated(Object page, Bundle saveState) {

    }

    @Override
    public void onResume(Object page) {

    }

    @Override
    public void onPause(Object page) {

    }

    @Override
    public void onStop(Object page) {

    }

    @Override
    public void onDestroy(Object page, String pageInstanceId) {
        clearPageReactRootViewCache(pageInstanceId);
    }

    /**
     * 添加ReactRootView缓存
     *
     * @param pageInstanceId
     * @param rootView
     */
    public void addReactRootViewCache(String pageInstanceId, ReactRootView rootView) {
        // An empty page id or a null view is ignored, so nothing is cached under an unusable key.
        if (TextUtils.isEmpty(pageInstanceId) || rootView == null) {
            return;
        }
        List<ReactRootView> rootViewList = rootViewCachePageMap.get(pageInstanceId);
        // The list is created on first use for a page.
        if (rootViewList == null) {
            rootViewList = new ArrayList<>();
            rootViewCachePageMap.put(pageInstanceId, rootViewList);
        }
        // Skips a view already listed, so destroy never unmounts the same view twice.
        if (!rootViewList.contains(rootView)) {
            RNLogUtils.i("RNCell page.addReactRootViewCache view.hash=" + rootView.hashCode());
            rootViewList.add(rootView);
        }
    }

    /**
     * 释放ReactRootView缓存
     *
     * @param pageInstanceId
     */
    private void clearPageReactRootViewCache(String pageInstanceId) {
        // With no page id there is no list to look up, so nothing is unmounted.
        if (TextUtils.isEmpty(pageInstanceId)) {
            return;
        }
        List<ReactRootView> rootViewList = rootViewCachePageMap.get(pageInstanceId);
        // The unmount is reported only when the page actually has views.
        if (rootViewList != null && !rootViewList.isEmpty()) {
            THRNSDK.getInstance().getRnMonitorManager()
                    .reportProcessWithStatus("解绑RN视图", pageInstanceId + "," + "视图个数：" + rootViewList.size() + ",", new CommonPackageInfo());
            for (ReactRootView rootView : rootViewList) {
                if (rootView != null) {
                    rootView.unmountReactApplication();
                    RNLogUtils.i("RNCell page.OnDestroy clearPageReactRootViewCache view.hash=" + rootView.hashCode());
                }
            }
            // The list is emptied but its map entry stays. A later add for the same id reuses the
            // same list.
            rootViewList.clear();
        }
    }

}
