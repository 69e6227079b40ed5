/*
 * Returns a new LottieAnimationViewManager in a one-item immutable list each time React Native
 * asks for view managers. The module list is always empty, so JS gets the view and its commands
 * but no callable module.
 */
package com.dortemex.rn.packages.lottie;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the Lottie animation view ("LottieAnimationView").
 */
public class LottiePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.singletonList(new LottieAnimationViewManager());
    }
}
