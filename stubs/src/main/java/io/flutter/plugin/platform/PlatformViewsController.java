// Stand-in for io.flutter.plugin.platform.PlatformViewsController (Flutter embedding, not served):
// keeps the registered factories and creates a view when a Dart widget asks for its view type.
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final PlatformViewRegistry registry = (viewTypeId, factory) -> {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    };

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    /** What the engine does for a Dart platform-view "create" request; null for an unknown type. */
    public PlatformView createForPlatformViewLayer(Context context, String viewType, int viewId, Object args) {
        // Flutter's controller throws for an unregistered view type instead of returning null.
        PlatformViewFactory factory = factories.get(viewType);
        return factory == null ? null : factory.create(context, viewId, args);
    }
}
