/*
 * Keeps a table from bridge name to class name in a lazily created singleton. Class names are
 * stored instead of instances, so each lookup lets the caller build a new bridge. The table is
 * filled only in the constructor and the HashMap is never written afterwards, so every thread that
 * gets the instance from getInstance sees the same entries.
 */
package com.dortemex.rn.bridge;

import com.dortemex.rn.bridge.common.NativeLogAsyncBridge;
import com.dortemex.rn.bridge.common.RNAsyncLoadBundleBridge;
import com.dortemex.rn.bridge.common.RNHandlerJSMessageBridge;
import com.dortemex.rn.bridge.common.RNRegisterComponentBridge;
import com.dortemex.rn.bridge.common.RNSyncNetworkStatusBridge;
import com.dortemex.rn.bridge.common.RNSyncRegisterComponentBridge;
import com.dortemex.rn.bridge.common.RNSyncRegisterComponentListBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the bridge names JS uses in CommonBridgeModule.execute/syncExecute to the bridge classes
 * (created per call by reflection). The SDK's own bridges are registered at creation.
 */
public class RNBridgeManager {

    private static volatile RNBridgeManager sInstance;
    private final Map<String, String> mBridges = new HashMap<>();

    private RNBridgeManager() {
        // This bridge's name is read from a throwaway instance, while the others use their name
        // constants.
        register(NativeLogAsyncBridge.class, new NativeLogAsyncBridge().getBridgeName());
        register(RNAsyncLoadBundleBridge.class, RNAsyncLoadBundleBridge.ASYNC_LOAD_BUNDLE_BRIDGE);
        register(RNHandlerJSMessageBridge.class, RNHandlerJSMessageBridge.HANDLER_JS_MESSAGE_BRIDGE);
        register(RNRegisterComponentBridge.class, RNRegisterComponentBridge.REGISTER_COMPONENT_BRIDGE_NAME);
        register(RNSyncNetworkStatusBridge.class, RNSyncNetworkStatusBridge.SYNC_NETWORK_STATUS_BRIDGE);
        register(RNSyncRegisterComponentBridge.class, RNSyncRegisterComponentBridge.SYNC_REGISTER_COMPONENT_BRIDGE_NAME);
        register(RNSyncRegisterComponentListBridge.class, RNSyncRegisterComponentListBridge.SYNC_REGISTER_COMPONENT_LIST_BRIDGE_NAME);
    }

    public static RNBridgeManager getInstance() {
        if (sInstance == null) {
            synchronized (RNBridgeManager.class) {
                if (sInstance == null) {
                    sInstance = new RNBridgeManager();
                }
            }
        }
        return sInstance;
    }

    private void register(Class<?> bridgeClass, String bridgeName) {
        // A second registration under the same name replaces the first, because HashMap.put
        // overwrites.
        mBridges.put(bridgeName, bridgeClass.getName());
    }

    /** The class name of the bridge registered under that name, or null. */
    public String getBridge(String bridgeName) {
        // A null name is checked first and gives null, the same answer as an unknown name.
        return bridgeName == null ? null : mBridges.get(bridgeName);
    }
}
