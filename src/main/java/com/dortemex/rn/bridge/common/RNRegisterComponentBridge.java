/*
 * Async bridge "registerComponent" that reads a component key from the JS arguments and registers
 * it with the global RNEnvMonitor. The activity and both callbacks are ignored, so JS gets no
 * reply.
 */
package com.dortemex.rn.bridge.common;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.dortemex.rn.bridge.NativeAsyncBridgeInterface;
import com.dortemex.rn.engine.RNEnvMonitor;

public class RNRegisterComponentBridge implements NativeAsyncBridgeInterface {

    public static final String REGISTER_COMPONENT_BRIDGE_NAME = "registerComponent";
    @Override
    public String getBridgeName() {
        return REGISTER_COMPONENT_BRIDGE_NAME;
    }

    @Override
    public void call(Activity context, ReadableMap args, Callback onSuccess, Callback onFail) {

        String componentKey = args.getString("componentKey");

        RNEnvMonitor.getInstance().registerComponent(componentKey);

    }
}
