/*
 * Supplies React Native with this app's native modules and one view manager, and each call builds
 * fresh instances bound to the given context. The module list comes from Arrays.asList and the
 * view list is a singleton list, so neither can grow afterwards.
 */
package com.talvivia.rnmodule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's RN modules (RNUtilModule, MapUtilModule, ExceptionUtilModule) and its scanner view
 * ("RCTQRScanner"), listed in ReactPackageList so the RN hosts hand them to JS.
 */
public class TmsReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new RNUtilModule(reactContext), new MapUtilModule(reactContext),
                new ExceptionUtilModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new RNRemoteViewManager(reactContext));
    }
}
