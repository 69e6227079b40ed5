/*
 * Connects one Activity to a React Native root view through a THReactDelegate. The THReactDelegate
 * is only created in onCreate, which also loads the component named at construction. Methods that
 * use it (loadApp, onPause, onResume, onDestroy, onActivityResult, onKeyUp, getRootView,
 * getReactInstanceManager) need onCreate to have run first. The host comes from the IRNEngineer
 * given to setRNEngineer when there is one, and otherwise from THRNSDK. An optional
 * IRNContentViewListener can take the root view in place of the Activity's content view.
 */
package com.dortemex.rn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.dortemex.rn.delegate.THReactDelegate;
import com.dortemex.rn.engine.IRNEngineer;
import com.dortemex.rn.host.THBaseRNHost;
import com.dortemex.rn.monitor.PerformanceMarkerConstants;
import com.dortemex.rn.monitor.PerformanceMessage;
import com.dortemex.rn.monitor.PerformanceUtils;

/**
 * Hosts a {@link ReactRootView} in an {@link Activity} and forwards the Activity's lifecycle,
 * key and intent events to React Native.
 */

public class ReactContainerDelegate {

    private IRNContentViewListener mContentViewListener;

    private THReactDelegate mTHReactDelegate;
    private final Activity mActivity;
    private final String mMainComponentName;
    private final Bundle mLaunchOptions;
    private IRNEngineer mRNEngineer;

    public ReactContainerDelegate(
            Activity activity,
            String mainComponentName,
            Bundle launchOptions) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
        mLaunchOptions = launchOptions;
    }

    protected Bundle getLaunchOptions() {
        return mLaunchOptions;
    }

    /**
     * 创建用于渲染的ReactRootView
     *
     * @return ReactRootView
     */
    protected ReactRootView createRootView() {
        return new ReactRootView(getContext());
    }

    /**
     * The delegate is built from this host in onCreate, so setRNEngineer must be called before
     * onCreate for the delegate to use the engineer's host.
     */
    protected THBaseRNHost getReactNativeHost() {
        return mRNEngineer != null ? mRNEngineer.getHost() : THRNSDK.getInstance().getRNHost();
    }

    public void setRNEngineer(IRNEngineer engineer) {
        mRNEngineer = engineer;
    }

    public void setContentViewListener(IRNContentViewListener contentViewListener) {
        this.mContentViewListener = contentViewListener;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mTHReactDelegate.getReactInstanceManager();
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    /**
     * 回调 {@link android.app.Activity#onCreate(Bundle)} 或者其他组件初始化的第一步。
     */
    public void onCreate() {
        PerformanceUtils.sendMessage(
                new PerformanceMessage(PerformanceMarkerConstants.PAGE_CREATE, getMainComponentName())
        );
        // The anonymous subclass sends root view creation back to this class's createRootView, so
        // subclasses that override it change what the THReactDelegate renders into.
        mTHReactDelegate = new THReactDelegate(getPlainActivity(), getReactNativeHost(), getMainComponentName(), getLaunchOptions()) {
            /**
             * Get the {@link ReactRootView} to render by RN
             */
            @Override
            protected ReactRootView createRootView() {
                return ReactContainerDelegate.this.createRootView();
            }
        };
        //加载并渲染组件
        String appKey = getMainComponentName();
        // A null component name creates the delegate but loads nothing. The caller can then call
        // loadApp itself.
        if (appKey != null) {
            loadApp(appKey);
        }
    }

    /**
     * After loading, the root view goes to the content view listener when one is set. Otherwise it
     * becomes the Activity's content view.
     */
    public void loadApp(String appKey) {
        mTHReactDelegate.loadApp(appKey);
        if (mContentViewListener == null) {
            getPlainActivity().setContentView(mTHReactDelegate.getReactRootView());
        } else {
            mContentViewListener.setContentView(mTHReactDelegate.getReactRootView());
        }
    }

    public void onPause() {
        mTHReactDelegate.onHostPause();
    }

    public void onResume() {
        mTHReactDelegate.onHostResume();
    }

    public ReactRootView getRootView() {
        return mTHReactDelegate.getReactRootView();
    }

    public void onDestroy() {
        mTHReactDelegate.onHostDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mTHReactDelegate.onActivityResult(requestCode, resultCode, data, true);
    }

    /**
     * In developer mode, fast-forward presses are tracked and consumed so that holding the key
     * reaches onKeyLongPress. Every other key returns false and is left to the Activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getReactNativeHost().hasInstance() && getReactNativeHost().getUseDeveloperSupport() &&
                keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            event.startTracking();
            return true;
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mTHReactDelegate.shouldShowDevMenuOrReload(keyCode, event);
    }

    /**
     * The dev options dialog opens only on a long press of fast-forward, and only when the host
     * has an instance and developer support is on.
     */
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (getReactNativeHost().hasInstance() && getReactNativeHost().getUseDeveloperSupport() &&
                keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            getReactNativeHost().getReactInstanceManager().showDevOptionsDialog();
            return true;
        }
        return false;
    }

    /**
     * With an engineer set, back presses go to the engineer's instance manager, not to the
     * delegate. An engineer in an error state returns false, so the Activity's default back
     * handling runs.
     */
    public boolean onBackPressed() {
        if (mRNEngineer != null) {
            if (mRNEngineer.isError()) {
                return false;
            }
            mRNEngineer.getReactInstanceManager().onBackPressed();
            return true;
        }
        return mTHReactDelegate.onBackPressed();
    }

    /**
     * Returns false without forwarding when the host has no instance yet, so the caller can handle
     * the intent itself.
     */
    public boolean onNewIntent(Intent intent) {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onNewIntent(intent);
            return true;
        }
        return false;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onWindowFocusChange(hasFocus);
        }
    }

    /**
     * The check uses the host, but the change is sent to the delegate's instance manager, so this
     * also needs onCreate to have run.
     */
    public void onConfigurationChanged(Configuration configuration){
        if (getReactNativeHost().hasInstance()){
            getReactInstanceManager().onConfigurationChanged(getContext(),configuration);
        }
    }

    /**
     * Fails through the assertion if the Activity passed to the constructor was null, which also
     * covers getPlainActivity.
     */
    public Context getContext() {
        return Assertions.assertNotNull(mActivity);
    }

    public Activity getPlainActivity() {
        return ((Activity) getContext());
    }

}
