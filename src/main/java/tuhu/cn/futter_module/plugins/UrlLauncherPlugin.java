/*
 * Both methods build one VIEW intent from the url argument and ask the package manager whether any
 * activity resolves it. launch then starts that activity and answers true, or answers false
 * without starting anything. The activity is used as the starting context when one is attached,
 * and the registrar's context otherwise.
 */
package tuhu.cn.futter_module.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * The legacy page's url_launcher: "canLaunch" tells whether an app handles the url, "launch" opens
 * it (a tel:, http: or app link) and answers whether it could.
 */
public class UrlLauncherPlugin implements MethodChannel.MethodCallHandler {
    private static final String CHANNEL = "plugins.flutter.io/url_launcher";
    private final PluginRegistry.Registrar registrar;

    private UrlLauncherPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        new MethodChannel(registrar.messenger(), CHANNEL).setMethodCallHandler(new UrlLauncherPlugin(registrar));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String url = call.argument("url");
        Context context = registrar.activity() != null ? registrar.activity() : registrar.context();
        // A missing url becomes an empty Uri instead of a null being parsed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url));
        if ("canLaunch".equals(call.method)) {
            result.success(intent.resolveActivity(context.getPackageManager()) != null);
        } else if ("launch".equals(call.method)) {
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                result.success(false);
                return;
            }
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or Android rejects the start.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            result.success(true);
        } else {
            // Method names other than canLaunch and launch answer notImplemented.
            result.notImplemented();
        }
    }
}
