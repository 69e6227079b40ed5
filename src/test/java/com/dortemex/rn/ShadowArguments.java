/*
 * Robolectric shadow that replaces Arguments' map and array factories with RN's Java-only types,
 * so module code calling createMap or createArray runs on the JVM. A test has to name this shadow
 * in its Robolectric config for it to apply.
 */
package com.dortemex.rn;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host for native modules: RN's Arguments makes maps and arrays in its native library, which
 * doesn't load on the JVM; here they are RN's own Java-only ones.
 */
@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
