// Stand-in for io.flutter.view.FlutterView of the old (v1) embedding (not served). It renders nothing;
// it is the messenger of the page it hosts (messages go through its own DartExecutor) and gives
// plugins a registrar for the hosting activity.
package io.flutter.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterView extends View implements BinaryMessenger {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final String initialRoute;
    /**
     * Every registrarFor call returns a fresh registrar and the key is ignored, while the old
     * Flutter registry throws when the same key is asked for twice.
     */
    private final PluginRegistry pluginRegistry = pluginKey -> new PluginRegistry.Registrar() {
        @Override
        public Activity activity() {
            return getContext() instanceof Activity ? (Activity) getContext() : null;
        }

        @Override
        public Context context() {
            return getContext().getApplicationContext();
        }

        @Override
        public BinaryMessenger messenger() {
            return FlutterView.this;
        }

        @Override
        public PlatformViewRegistry platformViewRegistry() {
            return platformViewsController.getRegistry();
        }
    };

    public FlutterView(Context context, String initialRoute) {
        super(context);
        this.initialRoute = initialRoute;
    }

    public String getInitialRoute() {
        return initialRoute;
    }

    public PluginRegistry getPluginRegistry() {
        return pluginRegistry;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    @Override
    public void send(String channel, Object message) {
        dartExecutor.send(channel, message);
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        dartExecutor.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        dartExecutor.setMessageHandler(channel, handler);
    }
}
