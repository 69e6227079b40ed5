/*
 * React Native package whose only native module is a MaxpushModule built on the given context each
 * time modules are created; it adds no view managers.
 */
package com.norvarix.rnmaxpush.maxpush;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers MaxpushModule ("RNMaxpushModule") with React Native.
 */
public class MaxpushPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new MaxpushModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
