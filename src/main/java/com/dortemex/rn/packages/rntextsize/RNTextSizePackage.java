/*
 * Offers one RNTextSizeModule bound to the application context as its only native module, and no
 * view managers. Measuring is therefore reachable only as a module call from JS.
 */
package com.dortemex.rn.packages.rntextsize;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the text measuring module ("RNTextSize").
 */
public class RNTextSizePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new RNTextSizeModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
