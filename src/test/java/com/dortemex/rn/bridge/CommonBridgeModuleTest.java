/*
 * Drives the two native modules CommonReactPackage creates against a recording context: the event
 * emitter at index 0 and the bridge at index 1. The bridge routes syncExecute by bridge name, and
 * routes callNative and callNativeSync to whatever class the static CommonBridgeWrapperClassName
 * names. Component registration and the bundle manager live in the RNEnvMonitor singleton. So
 * tearDown restores the wrapper name, destroys the env and puts back the manager captured when the
 * test instance was built.
 */
package com.dortemex.rn.bridge;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.dortemex.rn.RecordingReactContext;
import com.dortemex.rn.bundle.BundleManagerInterface;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.modules.CommonNativeModule;
import com.dortemex.rn.packages.CommonReactPackage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The generic RN↔native bridge, as CommonReactPackage gives it to React Native. */
@RunWith(RobolectricTestRunner.class)
public class CommonBridgeModuleTest {

    /** The app's wrapper stands where CommonBridgeWrapperClassName names it. */
    public static class EchoWrapper implements NativeRnBridgeInterface {
        /**
         * Returns method + ':' + params; for example, getToken with {"a":1} gives
         * getToken:{"a":1}. call hands the same string to the callback, so a result shows which
         * call reached the wrapper and with what.
         */
        public String getBridgeName() {
            return "echo";
        }

        public void call(Activity activity, String methodName, String params, Callback callback) {
            callback.invoke(methodName + ":" + params);
        }

        public String syncCall(Activity activity, String methodName, String params) {
            return methodName + ":" + params;
        }
    }

    /**
     * Captured at construction so tearDown can undo the tests' reassignment of the static field.
     */
    private final String defaultWrapper = CommonBridgeModule.CommonBridgeWrapperClassName;
    /** the bundle manager of an app started earlier in this JVM, kept by the next env */
    private final BundleManagerInterface appManager = RNEnvMonitor.getInstance().getBundleManager();

    @After
    public void tearDown() {
        CommonBridgeModule.CommonBridgeWrapperClassName = defaultWrapper;
        RNEnvMonitor.getInstance().destroyEnv();
        RNEnvMonitor.getInstance().setBundleManager(appManager);
    }

    @Test
    public void bridgesAreReachedByNameAndWrapperByClass() {
        RecordingReactContext context = new RecordingReactContext(RuntimeEnvironment.getApplication());
        List<NativeModule> modules = new CommonReactPackage((com.dortemex.rn.host.THBaseRNHost) null).createNativeModules(context);
        CommonBridgeModule bridge = (CommonBridgeModule) modules.get(1);
        assertEquals("CommonBridgeModule", bridge.getName());

        // syncRegisterComponent answers '' and records componentKey in the env monitor. An unknown
        // bridge name also answers '' but registers nothing.
        assertEquals("", bridge.syncExecute("syncRegisterComponent", JavaOnlyMap.of("componentKey", "OrderList")));
        assertTrue(RNEnvMonitor.getInstance().componentIsRegister("OrderList"));
        assertEquals("", bridge.syncExecute("noSuchBridge", JavaOnlyMap.of("componentKey", "Other")));
        assertFalse(RNEnvMonitor.getInstance().componentIsRegister("Other"));

        // The wrapper class is resolved from this name when a call is made, so repointing it
        // changes the behavior of the bridge that already exists.
        CommonBridgeModule.CommonBridgeWrapperClassName = EchoWrapper.class.getName();
        assertEquals("getUserInfo:{}", bridge.callNativeSync("getUserInfo", "{}"));
        List<Object> results = new ArrayList<>();
        bridge.callNative("getToken", "{\"a\":1}", args -> results.add(args[0]));
        assertEquals("getToken:{\"a\":1}", results.get(0));

        // A name with no class behind it gives '' instead of throwing.
        CommonBridgeModule.CommonBridgeWrapperClassName = "no.such.Wrapper";
        assertEquals("", bridge.callNativeSync("getUserInfo", "{}"));
    }

    @Test
    public void eventEmitterActionsGoToTheCurrentHandlerOnly() {
        RecordingReactContext context = new RecordingReactContext(RuntimeEnvironment.getApplication());
        CommonReactPackage reactPackage = new CommonReactPackage((com.dortemex.rn.host.THBaseRNHost) null);
        List<String> actions = new ArrayList<>();
        // a handler set before the modules exist is applied when they are created
        reactPackage.setCommonNativeModuleHandler((type, params, callback) -> {
            actions.add(type + " " + params.getString("id"));
            if (callback != null) {
                callback.invoke("done");
            }
        });
        CommonNativeModule emitter = (CommonNativeModule) reactPackage.createNativeModules(context).get(0);
        assertEquals("THEventEmitter", emitter.getName());

        List<Object> replies = new ArrayList<>();
        emitter.action("refresh", JavaOnlyMap.of("id", "1"));
        // actionCallback passes its callback through to the handler, which invokes it with 'done'.
        emitter.actionCallback("close", JavaOnlyMap.of("id", "2"), args -> replies.add(args[0]));
        reactPackage.clearCommonNativeModuleHandler();
        emitter.action("refresh", JavaOnlyMap.of("id", "3"));

        assertEquals(List.of("refresh 1", "close 2"), actions);
        assertEquals(List.of("done"), replies);

        List<Object> errors = new ArrayList<>();
        // In this setup getDataFromIntent calls only the error callback, and only once.
        emitter.getDataFromIntent(args -> errors.add("success"), args -> errors.add("error"));
        assertEquals(List.of("error"), errors);
    }
}
