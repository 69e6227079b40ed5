/*
 * Stands in for React Native's context in JVM tests by answering every JS-module request with a
 * dynamic proxy. The proxy logs the method name followed by its arguments into jsCalls.
 * recordingPromise does the same for promises, into a list the caller supplies. Tests read these
 * lists after driving a module to see what would have reached JS.
 */
package com.dortemex.rn;

import android.content.Context;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test host for native modules and view managers: a ReactApplicationContext without a JS engine
 * (RN's native libraries don't load on the JVM) whose JS modules record the calls made on them,
 * e.g. ["emit", "receiveClientId", "abc"] or ["receiveEvent", 3, "topChange", {...}].
 */
public class RecordingReactContext extends ReactApplicationContext {
    /**
     * Shared by every proxy this context hands out. Writes lock on the list itself, so a reader on
     * another thread should lock it too.
     */
    public final List<List<Object>> jsCalls = new ArrayList<>();

    public RecordingReactContext(Context context) {
        super(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        // A new proxy is built on each call, but all of them append to the same jsCalls, and every
        // proxied method returns null.
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface}, (proxy, method, args) -> {
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            if (args != null) {
                call.addAll(Arrays.asList(args));
            }
            synchronized (jsCalls) {
                jsCalls.add(call);
            }
            return null;
        });
    }

    /** A JS promise that records how it was settled: ["resolve", value] or ["reject", code, ...]. */
    public static Promise recordingPromise(List<List<Object>> settled) {
        return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class[]{Promise.class}, (proxy, method, args) -> {
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            if (args != null) {
                call.addAll(Arrays.asList(args));
            }
            settled.add(call);
            return null;
        });
    }
}
