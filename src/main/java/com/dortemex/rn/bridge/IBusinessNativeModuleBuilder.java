/*
 * One factory method; it receives the React application context that the returned native modules
 * are built for.
 */
package com.dortemex.rn.bridge;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/**
 * Supplies the business native modules that CommonReactPackage appends after the common ones.
 */
public interface IBusinessNativeModuleBuilder {
    List<NativeModule> createBusinessNativeModules(ReactApplicationContext reactContext);
}
