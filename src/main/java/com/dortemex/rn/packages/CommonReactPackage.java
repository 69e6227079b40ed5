/*
 * Supplies React Native with the common native modules: a CommonNativeModule, a
 * CommonBridgeModule, and any business modules from an optional builder. It supplies no view
 * managers. A handler can be given before or after the modules exist: it is kept in
 * targetCommonNativeModuleHandler and applied when modules are created, or pushed straight to the
 * live module. Each constructor sets only one of mHost and businessNativeModuleBuilder, so the
 * other stays null.
 */
package com.dortemex.rn.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.dortemex.rn.bridge.CommonBridgeModule;
import com.dortemex.rn.bridge.IBusinessNativeModuleBuilder;
import com.dortemex.rn.bridge.ICommonNativeModuleHandler;
import com.dortemex.rn.host.THBaseRNHost;
import com.dortemex.rn.modules.CommonNativeModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommonReactPackage implements ReactPackage {

    /**
     * Refers to the most recently created module only. A new createNativeModules call replaces it,
     * so later handler changes reach only the newest instance.
     */
    private CommonNativeModule commonNativeModule;
    private ICommonNativeModuleHandler targetCommonNativeModuleHandler;
    private THBaseRNHost mHost;
    private IBusinessNativeModuleBuilder businessNativeModuleBuilder;

    public CommonReactPackage(THBaseRNHost mHost) {
        this.mHost = mHost;
    }

    public CommonReactPackage(IBusinessNativeModuleBuilder businessNativeModuleBuilder) {
        this.businessNativeModuleBuilder = businessNativeModuleBuilder;
    }

    /**
     * Storing the handler first means a module created later still gets it, even if this runs
     * before createNativeModules.
     */
    public void setCommonNativeModuleHandler(ICommonNativeModuleHandler handler) {
        this.targetCommonNativeModuleHandler = handler;
        if (commonNativeModule != null) {
            commonNativeModule.setCommonNativeModuleHandler(handler);
        }
    }

    public void clearCommonNativeModuleHandler() {
        targetCommonNativeModuleHandler = null;
        if (commonNativeModule != null) {
            commonNativeModule.setCommonNativeModuleHandler(null);
        }
    }

    
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        // Applies any handler that was set before creation. A null handler leaves the module
        // ignoring action calls.
        commonNativeModule = new CommonNativeModule(reactContext);
        commonNativeModule.setCommonNativeModuleHandler(targetCommonNativeModuleHandler);
        modules.add(commonNativeModule);
        CommonBridgeModule commonBridgeModule = new CommonBridgeModule(reactContext);
        // With the builder constructor mHost is null, so the bridge module gets a null host.
        commonBridgeModule.setHost(mHost);
        modules.add(commonBridgeModule);

        // The two common modules always come first. A null or empty business list is skipped,
        // which leaves just those two.
        if (null != businessNativeModuleBuilder) {
            List<NativeModule> businessNativeModules = businessNativeModuleBuilder.createBusinessNativeModules(reactContext);
            if (null != businessNativeModules && !businessNativeModules.isEmpty()) {
                modules.addAll(businessNativeModules);
            }
        }

        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
