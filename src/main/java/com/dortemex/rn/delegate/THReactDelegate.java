/*
 * Routes an Activity's resume, pause, destroy, back-press and activity-result events to the
 * ReactInstanceManager of a THBaseRNHost. It also owns at most one ReactRootView, started by
 * loadApp. Most forwards are skipped when the host has no instance; resume reports that case to
 * the SDK monitor instead. loadApp can run again only after onHostDestroy has unmounted and
 * cleared the view.
 */
package com.dortemex.rn.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.host.THBaseRNHost;

public class THReactDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;
    private final Bundle mLaunchOptions;
    private final DoubleTapReloadRecognizer mDoubleTapReloadRecognizer;

    private final THBaseRNHost mReactNativeHost;
    /**
     * Null until loadApp creates it, and reset to null by onHostDestroy.
     */
    private ReactRootView mReactRootView;

    public THReactDelegate(
            Activity activity,
            THBaseRNHost reactNativeHost,
            String mainComponentName,
            Bundle launchOptions) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
        mLaunchOptions = launchOptions;
        mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();
        mReactNativeHost = reactNativeHost;
    }

    public void onHostResume() {
        if (getReactNativeHost().hasInstance()) {
            // Records this activity as the current one for the RN environment monitor before the
            // instance manager is resumed.
            RNEnvMonitor.getInstance().setCurrentResumedActivity(mActivity);
            // The back-button handler is passed only if the activity implements it; otherwise null
            // is passed.
            if (mActivity instanceof DefaultHardwareBackBtnHandler) {
                getReactNativeHost().getReactInstanceManager().onHostResume(mActivity, (DefaultHardwareBackBtnHandler) mActivity);
            } else {
                getReactNativeHost().getReactInstanceManager().onHostResume(mActivity, null);
            }
        }else{
            // With no instance, the case is reported to the monitor instead of being resumed.
            THRNSDK.getInstance().getRnMonitorManager().reportErrorMessage("RN原生异常",new Exception("delegate host resume without instance"));
        }
    }

    public void onHostPause() {
        try {
            if (getReactNativeHost().hasInstance()) {
                getReactNativeHost().getReactInstanceManager().onHostPause(mActivity);
            }
        }catch (AssertionError e){
            THRNSDK.getInstance().getRnMonitorManager().reportErrorMessage("RN原生异常",new Exception(e.getMessage()));
        }
    }

    public void onHostDestroy() {
        // The view is unmounted before the host is destroyed. Nulling it lets a later loadApp
        // proceed.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostDestroy(mActivity);
        }
    }

    public boolean onBackPressed() {
        if (getReactNativeHost().hasInstance()) {
            // Returns true whenever an instance exists, so the activity leaves back handling to
            // React.
            getReactNativeHost().getReactInstanceManager().onBackPressed();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, boolean shouldForwardToReactInstance) {
        // Results are forwarded only when an instance exists and the caller asks for it.
        if (getReactNativeHost().hasInstance() && shouldForwardToReactInstance) {
            getReactNativeHost().getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
        }
    }

    public void loadApp() {
        loadApp(mMainComponentName);
    }

    public void loadApp(String appKey) {
        // Only one running app per delegate. A second call without onHostDestroy in between
        // throws.
        if (mReactRootView != null) {
            throw new IllegalStateException("Cannot loadApp while app is already running.");
        }
        // createRootView is protected, so a subclass can supply its own root view type.
        mReactRootView = createRootView();
        mReactRootView.startReactApplication(
                getReactNativeHost().getReactInstanceManager(),
                appKey,
                mLaunchOptions);
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(mActivity);
    }

    public boolean shouldShowDevMenuOrReload(int keyCode, KeyEvent event) {
        // Developer shortcuts work only with an instance and developer support on. The menu key
        // opens the dev dialog, and a double-tapped R reloads the JS.
        if (getReactNativeHost().hasInstance() && getReactNativeHost().getUseDeveloperSupport()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                getReactNativeHost().getReactInstanceManager().showDevOptionsDialog();
                return true;
            }
            boolean didDoubleTapR = Assertions.assertNotNull(mDoubleTapReloadRecognizer).didDoubleTapR(keyCode, mActivity.getCurrentFocus());
            if (didDoubleTapR) {
                getReactNativeHost().getReactInstanceManager().getDevSupportManager().handleReloadJS();
                return true;
            }
        }
        return false;
    }

    private THBaseRNHost getReactNativeHost() {
        return mReactNativeHost;
    }

    /**
     * Returns whatever the host returns, without checking hasInstance.
     */
    public ReactInstanceManager getReactInstanceManager(){
        return getReactNativeHost().getReactInstanceManager();
    }
}
