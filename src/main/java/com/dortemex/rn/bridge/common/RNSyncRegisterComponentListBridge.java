/*
 * Synchronous bridge "syncRegisterComponentList" that registers every name in the "componentList"
 * array. The host is injected through setHost. When the host has an engine, names go to that
 * engine; otherwise they go to the global RNEnvMonitor. The call always returns an empty string.
 */
package com.dortemex.rn.bridge.common;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.dortemex.rn.bridge.NativeBridgeHostInterface;
import com.dortemex.rn.bridge.NativeSyncBridgeInterface;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.host.THBaseRNHost;

/**
 * 同步方式批量注册RNComponent组件，优先注册到宿主的RN引擎中
 */
public class RNSyncRegisterComponentListBridge implements NativeSyncBridgeInterface,NativeBridgeHostInterface{

    public static final String SYNC_REGISTER_COMPONENT_LIST_BRIDGE_NAME = "syncRegisterComponentList";

    /**
     * Stays null until setHost is called, and while null every name falls back to RNEnvMonitor.
     */
    private THBaseRNHost mHost;

    @Override
    public String getBridgeName() {
        return SYNC_REGISTER_COMPONENT_LIST_BRIDGE_NAME;
    }

    @Override
    public String syncCall(Activity context, ReadableMap args) {
        ReadableArray componentList = args.getArray("componentList");
        // An absent or empty list logs nothing and registers nothing.
        if (componentList != null && componentList.size() > 0){
            Log.i("RegisterComponentList", "register component list " + componentList);
            for (int i = 0; i < componentList.size(); i ++){
                String componentName = componentList.getString(i);
                // The host and engine are checked for each element, so the target is chosen
                // separately for every name.
                if (mHost != null && mHost.getRNEngineer() != null){
                    mHost.getRNEngineer().registerComponent(componentName);
                }else{
                    RNEnvMonitor.getInstance().registerComponent(componentName);
                }
            }
        }
        return "";
    }

    @Override
    public void setHost(THBaseRNHost rnHost) {
        this.mHost = rnHost;
    }

    @Override
    public THBaseRNHost getHost() {
        return mHost;
    }
}
