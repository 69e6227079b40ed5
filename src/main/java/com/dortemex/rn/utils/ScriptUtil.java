/*
 * Empties the loaded-bundle list of the SDK's host when that host is a THReactNativeHost; with any
 * other host type it does nothing.
 */
package com.dortemex.rn.utils;

import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.host.THBaseRNHost;
import com.dortemex.rn.host.THReactNativeHost;

public class ScriptUtil {

    /**
     * Forgets the bundle URLs recorded as loaded by the SDK's host, so they are loaded again on the
     * next engine.
     */
    public static void clearJsBundleContainer() {
        THBaseRNHost host = THRNSDK.getInstance().getRNHost();
        if (host instanceof THReactNativeHost) {
            ((THReactNativeHost) host).getLoadedBundleList().clear();
        }
    }
}
