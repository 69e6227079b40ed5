/*
 * Tracks the ReactRootViews of one native module and relays its create, resume, pause and destroy
 * callbacks to JavaScript. Each callback becomes one nativeLifecycle event keyed by every view's
 * root tag. Views are registered through addReactRootViewCache, which also records them in the
 * page-wide RNPageDelegateManager cache so the page can unmount them when it is destroyed. Events
 * go through the React context of the engine given to setRNEngineer when there is one, otherwise
 * the SDK's shared host. That call must therefore come before any lifecycle callback that has to
 * reach that engine.
 */
package com.dortemex.rn.container;

import android.content.Context;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dortemex.rn.RNModuleLifecycle;
import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.engine.IRNEngineer;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 基于模块生命周期管理ReactRootView缓存
 */
public class RNModuleLifecycleManager implements RNModuleLifecycle {

    private final Context context;
    /**
     * Holds distinct views in registration order. It is the source of the tags each lifecycle
     * event carries.
     */
    private final List<ReactRootView> rootViewList;
    /**
     * These four values are what JS sees as the value for each tag in a lifecycle event.
     */
    private static final String LIFECYCLE_CREATED = "viewModuleCreated";
    private static final String LIFECYCLE_DESTROY = "viewModuleDestroy";
    private static final String LIFECYCLE_PAUSE = "viewDidDisappear";
    private static final String LIFECYCLE_RESUME = "viewDidAppear";

    /**
     * When set, it replaces the SDK host as the source of the React context used for emitting.
     */
    private IRNEngineer mRNEngineer;

    public RNModuleLifecycleManager(Context context) {
        this.context = context;
        rootViewList = new ArrayList<>();
    }

    /**
     * 添加ReactRootView缓存
     *
     * @param pageName
     * @param rootView
     */
    public void addReactRootViewCache(String pageName, ReactRootView rootView) {
        // A null view is neither cached page-wide nor tracked here.
        if (rootView == null) {
            return;
        }
        // The page cache is keyed by the page name passed in and ignores an empty name. The module
        // list below still records the view in that case.
        RNPageDelegateManager.getInstance().addReactRootViewCache(pageName, rootView);
        // Prevents a view added twice from receiving duplicate tags in each event.
        if (!rootViewList.contains(rootView)) {
            rootViewList.add(rootView);
        }
    }

    public void setRNEngineer(IRNEngineer mRNEngineer) {
        this.mRNEngineer = mRNEngineer;
    }

    /**
     * 释放ReactRootView缓存
     */
    private void clearModuleReactRootViewCache() {
        // Unmounts every tracked view and then empties the list, so a second call does nothing.
        if (!rootViewList.isEmpty()) {
            for (ReactRootView rootView : rootViewList) {
                if (rootView != null) {
                    rootView.unmountReactApplication();
                }
            }
            rootViewList.clear();
        }
    }

    /**
     * 获取指定ReactRootView的TAG列表
     *
     * @return
     */
    public List<String> getReactRootViewTagList() {
        List<String> reactRootViewTagList = new ArrayList<>();
        if (!rootViewList.isEmpty()) {
            for (ReactRootView rootView : rootViewList) {
                // Skips views with no instance manager attached, i.e. ones whose React app was
                // never started, so they get no event.
                if (rootView != null && rootView.getReactInstanceManager() != null) {
                    // Tags become strings because they are used as WritableMap keys.
                    reactRootViewTagList.add(String.valueOf(rootView.getRootViewTag()));
                }
            }
        }
        return reactRootViewTagList;
    }

    @Override
    public void onCreate() {
        sendLifecycleEvent(LIFECYCLE_CREATED);
    }

    @Override
    public void onResume() {
        sendLifecycleEvent(LIFECYCLE_RESUME);
    }

    @Override
    public void onPause() {
        sendLifecycleEvent(LIFECYCLE_PAUSE);
    }

    @Override
    public void onDestroy() {
        sendLifecycleEvent(LIFECYCLE_DESTROY);
    }

    /**
     * 发送生命周期事件
     *
     * @param lifecycleName
     */
    private void sendLifecycleEvent(String lifecycleName) {
        List<String> reactRootViewTagList = getReactRootViewTagList();
        // With no started views there is nothing to address, so no event is emitted.
        if (reactRootViewTagList.isEmpty()) {
            return;
        }
        try {
            // Default context from the SDK's shared host. It is overwritten below when an engine
            // was set.
            ReactContext reactContext = THRNSDK.getInstance()
                    .getRNHost()
                    .getReactInstanceManager()
                    .getCurrentReactContext();
            if (mRNEngineer != null) {
                reactContext = mRNEngineer.getReactInstanceManager().getCurrentReactContext();
            }
            // The context is null until React has finished initialising. Events sent before then
            // are dropped, not queued.
            if (reactContext != null) {
                WritableMap writableMap = new WritableNativeMap();
                for (String tag : reactRootViewTagList) {
                    // Puts one entry per view. For tags 11 and 21 on resume the payload is
                    // {"11":"viewDidAppear","21":"viewDidAppear"}.
                    writableMap.putString(tag, lifecycleName);
                }
                reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(RNEventConst.EVENT_LIFECYCLE, writableMap);
            }
        } catch (Exception ignored) {
        }
    }

}
