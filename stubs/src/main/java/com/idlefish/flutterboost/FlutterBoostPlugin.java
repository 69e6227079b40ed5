// Stand-in for com.idlefish.flutterboost.FlutterBoostPlugin (FlutterBoost, not served): the Dart
// router's pushNativeRoute / pushFlutterRoute messages (a map: pageName, uniqueId, arguments,
// opaque) go to the delegate; native pages get request codes from 1000 on, as in FlutterBoost.
// Events for Dart go out on the FlutterRouterApi.sendEventToFlutter channel as {key, arguments}.
package com.idlefish.flutterboost;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterBoostPlugin implements FlutterPlugin {
    public static final String PUSH_NATIVE_ROUTE = "dev.flutter.pigeon.NativeRouterApi.pushNativeRoute";
    public static final String PUSH_FLUTTER_ROUTE = "dev.flutter.pigeon.NativeRouterApi.pushFlutterRoute";
    public static final String SEND_EVENT_TO_FLUTTER = "dev.flutter.pigeon.FlutterRouterApi.sendEventToFlutter";
    public static final String PUSH_ROUTE = "dev.flutter.pigeon.FlutterRouterApi.pushRoute";

    private BinaryMessenger messenger;
    private FlutterBoostDelegate delegate;
    private int requestCode = 1000;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        messenger = binding.getBinaryMessenger();
        messenger.setMessageHandler(PUSH_NATIVE_ROUTE, (message, reply) -> {
            Map<?, ?> params = (Map<?, ?>) message;
            requestCode++;
            delegate.pushNativeRoute(new FlutterBoostRouteOptions.Builder()
                    .pageName((String) params.get("pageName"))
                    .arguments(arguments(params))
                    .requestCode(requestCode)
                    .build());
            reply.reply(new Object[]{null});
        });
        messenger.setMessageHandler(PUSH_FLUTTER_ROUTE, (message, reply) -> {
            Map<?, ?> params = (Map<?, ?>) message;
            delegate.pushFlutterRoute(new FlutterBoostRouteOptions.Builder()
                    .pageName((String) params.get("pageName"))
                    .uniqueId((String) params.get("uniqueId"))
                    .opaque(!Boolean.FALSE.equals(params.get("opaque")))
                    .arguments(arguments(params))
                    .build());
            reply.reply(new Object[]{null});
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> arguments(Map<?, ?> params) {
        Object arguments = params.get("arguments");
        return arguments instanceof Map ? (Map<String, Object>) arguments : new HashMap<>();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        binding.getBinaryMessenger().setMessageHandler(PUSH_NATIVE_ROUTE, null);
        binding.getBinaryMessenger().setMessageHandler(PUSH_FLUTTER_ROUTE, null);
        messenger = null;
    }

    public FlutterBoostDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(FlutterBoostDelegate delegate) {
        this.delegate = delegate;
    }

    public void sendEventToFlutter(String key, Map<String, Object> args) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("arguments", args);
        messenger.send(SEND_EVENT_TO_FLUTTER, params);
    }

    /** A container asks the Dart router to show its page. */
    public void pushRoute(String uniqueId, String pageName, Map<String, Object> arguments) {
        if (messenger == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uniqueId", uniqueId);
        params.put("pageName", pageName);
        params.put("arguments", arguments);
        messenger.send(PUSH_ROUTE, params);
    }
}
