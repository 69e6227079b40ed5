/*
 * Async bridge "appendRNBundle" that takes a list of bundle keys from the JS arguments and loads
 * each matching package on the activity's UI thread. Each key is resolved to package info through
 * RNEnvMonitor and then passed to THRNPackageLoadUtils.loadBundleCheckRepeat, which skips packages
 * already loaded. Neither callback is invoked.
 */
package com.dortemex.rn.bridge.common;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.dortemex.rn.bridge.NativeAsyncBridgeInterface;
import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.bundle.THRNPackageLoadUtils;
import com.dortemex.rn.engine.RNEnvMonitor;

public class RNAsyncLoadBundleBridge implements NativeAsyncBridgeInterface {

    public static final String ASYNC_LOAD_BUNDLE_BRIDGE = "appendRNBundle";

    @Override
    public String getBridgeName() {
        return ASYNC_LOAD_BUNDLE_BRIDGE;
    }

    @Override
    public void call(final Activity context, ReadableMap args, final Callback onSuccess, Callback onFail) {

        // A null activity, or a "bundles" array that is absent or empty, ends the call silently.
        if (context != null) {
            final ReadableArray bundles = args.getArray("bundles");
            if (bundles != null && bundles.size() > 0) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < bundles.size(); i ++) {
                            RNPackageInfo packageInfo = RNEnvMonitor.getInstance()
                                    .getRNPackageInfo(bundles.getString(i));

                            // The boolean result is ignored, so one key failing to load does not
                            // stop the loop.
                            THRNPackageLoadUtils.loadBundleCheckRepeat(
                                    context.getApplicationContext(), packageInfo);
                        }
                    }
                });
            }
        }
    }
}
