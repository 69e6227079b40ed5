/*
 * React Native package that contributes no native modules and a single view manager,
 * EwWebViewManager, so JavaScript can render that web view component.
 */
package com.dortemex.android.business.web.rn.ew;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the "THEwWebView" view manager with React Native.
 */
public class EwWebViewPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // A new manager instance is created every time React Native asks this package for its view
        // managers.
        return Collections.singletonList(new EwWebViewManager());
    }
}
