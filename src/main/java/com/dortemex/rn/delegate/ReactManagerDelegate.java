/*
 * Abstract base for objects that own a ReactInstanceManager for one Activity. It stores the
 * activity, RN config, back-button handler and JS exception handler it is given. Subclasses create
 * the manager and forward host lifecycle and activity events to it. They also load bundles and
 * hand out or detach cached root views per module. hasInstance only reports whether
 * mInstanceManager is non-null, so callers check it before using getInstanceManager.
 */
package com.dortemex.rn.delegate;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.dortemex.rn.config.RNConfig;

import java.util.List;

public abstract class ReactManagerDelegate {
    protected final Activity mActivity;
    protected DefaultHardwareBackBtnHandler mBackBtnHandler;
    protected JSExceptionHandler mCallExceptionHandler;
    protected RNConfig mRnConfig;
    /**
     * Null until a subclass assigns it or setReactInstanceManager is called.
     */
    protected ReactInstanceManager mInstanceManager;

    protected ReactManagerDelegate(Activity activity,RNConfig rnConfig,DefaultHardwareBackBtnHandler handler,JSExceptionHandler callExceptionHandler) {
        mActivity = activity;
        mRnConfig = rnConfig;
        mBackBtnHandler = handler;
        mCallExceptionHandler = callExceptionHandler;
    }


    public ReactInstanceManager getInstanceManager() {
        return mInstanceManager;
    }

    protected abstract ReactInstanceManager initReactInstanceManager();

    public abstract void onHostResume();

    public abstract void onHostPause();

    public abstract void onHostDestroy();

    public abstract boolean onBackPressed();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data, boolean shouldForwardToReactInstance);

    public abstract boolean onNewIntent(Intent intent);

    public abstract void onWindowFocusChanged(boolean hasFocus);

    /**
     * Injects a manager built elsewhere and replaces any current one.
     */
    public void setReactInstanceManager(ReactInstanceManager manager) {
        mInstanceManager = manager;
    }

    public boolean hasInstance() {
        return mInstanceManager != null;
    }

    public abstract void loadRNBundle();
    public abstract List<String> getLoadedBundleList();
    public abstract String getCurrentLoadBundleUrl();
    /**
     * The maximum count is supplied per call for the named module.
     */
    public abstract void preLoadComponent(String moduleName,int maxPreLoadNum);
    public abstract ReactRootView getAvailableCacheView(String moduleName);
    public abstract void detachCacheView(String viewTag);
}
