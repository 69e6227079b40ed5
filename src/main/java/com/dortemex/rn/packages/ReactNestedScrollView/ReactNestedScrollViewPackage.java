/*
 * Adds the nested scroll view manager and no native modules.
 */
package com.dortemex.rn.packages.ReactNestedScrollView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the scroll view that takes part in nested scrolling ("RCTNestedScrollView").
 */
public class ReactNestedScrollViewPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.singletonList(new ReactNestedScrollViewManager());
    }
}
