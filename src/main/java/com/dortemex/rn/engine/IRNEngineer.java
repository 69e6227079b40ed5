/*
 * Contract that callers use to load business bundles by key, check engine state, reach the React
 * instance and its host, and track components registered from JS. Bundle, running-state and
 * component queries are answered from the engine's RNEnv. addRunningCallback and setBundleManager
 * return the engineer itself, so setup calls can be chained.
 */
package com.dortemex.rn.engine;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.dortemex.rn.bundle.BundleManagerInterface;
import com.dortemex.rn.host.THBaseRNHost;

import java.util.Set;

/**
 * One RN engine (a host with its React instance) that runs the common bundle and then business bundles.
 */
public interface IRNEngineer {
    void init();

    RNEngineerStatus engineerStatus();

    boolean loadBundle(String biz);

    boolean hasLoadedBundle(String key);

    boolean isError();

    Set<String> getAllLoadedBiz();

    boolean isRunBiz(String biz);

    RNEnv getEnv();

    THBaseRNHost getHost();

    ReactInstanceManager getReactInstanceManager();

    IRNEngineer addRunningCallback(IRNEngineerCommonRunningCallbackListener callback);

    CatalystInstance getCatalystInstance();

    boolean componentIsRegister(String component);

    void registerComponent(String component);

    void handleException(Exception e);

    IRNEngineer setBundleManager(BundleManagerInterface bundleManager);
}
