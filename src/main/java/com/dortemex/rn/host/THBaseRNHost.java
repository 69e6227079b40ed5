/*
 * Connects one React Native host to the engine that owns it and chooses the dev support manager.
 * With developer support on, React Native's default factory is used. Otherwise every factory call
 * ignores its arguments and builds a CatchExceptionDevSupportManager around the handler from
 * getNativeModuleCallExceptionHandler, which subclasses override.
 */
package com.dortemex.rn.host;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.devsupport.DefaultDevSupportManagerFactory;
import com.facebook.react.devsupport.DevSupportManagerFactory;
import com.dortemex.rn.engine.IRNEngineer;

/**
 * Base of the SDK's React Native hosts: a ReactNativeHost that knows the engine it belongs to and
 * sends native-module call exceptions to getNativeModuleCallExceptionHandler. Without developer
 * support the dev support manager is a CatchExceptionDevSupportManager on the same handler.
 */
public abstract class THBaseRNHost extends ReactNativeHost {

    /**
     * Back-reference to the owning engine; null until setRNEngineer is called, since the
     * constructor does not take it.
     */
    private IRNEngineer mRNEngineer;

    protected THBaseRNHost(Application application) {
        super(application);
    }

    public IRNEngineer getRNEngineer() {
        return mRNEngineer;
    }

    public void setRNEngineer(IRNEngineer engineer) {
        this.mRNEngineer = engineer;
    }

    /**
     * Handler for exceptions thrown by native module calls; null leaves React Native's own.
     */
    protected JSExceptionHandler getNativeModuleCallExceptionHandler() {
        return null;
    }

    @Override
    protected DevSupportManagerFactory getDevSupportManagerFactory() {
        if (getUseDeveloperSupport()) {
            return new DefaultDevSupportManagerFactory();
        }
        // The lambda ignores all factory parameters. It asks for the handler on every call, so a
        // subclass override that returns different handlers takes effect on each new manager.
        return (applicationContext, helper, packagerPath, enableOnCreate, redBoxHandler, downloadListener,
                minNumShakes, customHandlers, surfaceDelegateFactory) ->
                new CatchExceptionDevSupportManager(getNativeModuleCallExceptionHandler());
    }
}
