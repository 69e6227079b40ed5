/*
 * The volatile flag makes a call to init on one thread visible to isInitialised on any other;
 * calling init again changes nothing.
 */
package com.dortemex.quickjs;

/**
 * Readies the JS engine before the first {@link com.dortemex.quickjs.JSContext.QuickJSContext}. The engine
 * here is Rhino, a Java library, so there is no native library to load: init only notes that it ran.
 */
public class QuickJSLoader {

    private static volatile boolean initialised;

    public static void init() {
        initialised = true;
    }

    public static boolean isInitialised() {
        return initialised;
    }
}
