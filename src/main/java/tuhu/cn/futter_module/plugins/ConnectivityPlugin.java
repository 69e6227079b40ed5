/*
 * Registers a handler on the connectivity channel with the system ConnectivityManager, looked up
 * once through the registrar's context. Each check reads the active network at the moment it is
 * called.
 */
package tuhu.cn.futter_module.plugins;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * The legacy page's connectivity check: "check" answers "wifi", "mobile" or "none".
 */
public class ConnectivityPlugin implements MethodChannel.MethodCallHandler {
    private static final String CHANNEL = "plugins.flutter.io/connectivity";
    private final ConnectivityManager manager;

    private ConnectivityPlugin(ConnectivityManager manager) {
        this.manager = manager;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        // The manager is fetched once and kept, so every later check reuses it.
        ConnectivityManager manager = (ConnectivityManager) registrar.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        new MethodChannel(registrar.messenger(), CHANNEL).setMethodCallHandler(new ConnectivityPlugin(manager));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("check".equals(call.method)) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // No active network, or one not yet connected, answers "none".
            if (info == null || !info.isConnected()) {
                result.success("none");
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                result.success("wifi");
            } else {
                result.success("mobile");
            }
        } else {
            // Any other method name gets notImplemented, so the caller sees a missing-method error
            // instead of a value.
            result.notImplemented();
        }
    }
}
