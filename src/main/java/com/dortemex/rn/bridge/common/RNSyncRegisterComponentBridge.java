/*
 * Synchronous bridge "syncRegisterComponent" that registers the given component key with the
 * global RNEnvMonitor before returning to JS.
 */
package com.dortemex.rn.bridge.common;

import android.app.Activity;

import com.facebook.react.bridge.ReadableMap;
import com.dortemex.rn.bridge.NativeSyncBridgeInterface;
import com.dortemex.rn.engine.RNEnvMonitor;

/**
 * 同步方式注册RNComponent组件
 */
public class RNSyncRegisterComponentBridge implements NativeSyncBridgeInterface{

    public static final String SYNC_REGISTER_COMPONENT_BRIDGE_NAME = "syncRegisterComponent";
    @Override
    public String getBridgeName() {
        return SYNC_REGISTER_COMPONENT_BRIDGE_NAME;
    }

    @Override
    public String syncCall(Activity context, ReadableMap args) {
        String componentKey = args.getString("componentKey");
        RNEnvMonitor.getInstance().registerComponent(componentKey);
        // An empty string is returned because no result is reported back to JS.
        return "";
    }
}
