// Stand-in for io.flutter.embedding.engine.FlutterEngine (Flutter embedding, not served).
// No Dart VM runs: the engine holds the messenger (DartExecutor), the platform views and the
// plugins. Like Flutter, it registers the app's plugins through the generated
// io.flutter.plugins.GeneratedPluginRegistrant when that class is present, and hands the attached
// activity, its results and permission answers to the ActivityAware plugins.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private Binding activityBinding;

    private final PluginRegistry pluginRegistry = new PluginRegistry() {
        @Override
        public void add(FlutterPlugin plugin) {
            if (plugins.containsKey(plugin.getClass())) {
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(pluginBinding);
            if (plugin instanceof ActivityAware && activityBinding != null) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }

        @Override
        public boolean has(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.containsKey(pluginClass);
        }

        @Override
        public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.get(pluginClass);
        }

        @Override
        public void remove(Class<? extends FlutterPlugin> pluginClass) {
            FlutterPlugin plugin = plugins.remove(pluginClass);
            if (plugin != null) {
                if (plugin instanceof ActivityAware && activityBinding != null) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
                plugin.onDetachedFromEngine(pluginBinding);
            }
        }
    };

    private final ActivityControlSurface activityControlSurface = new ActivityControlSurface() {
        @Override
        public void attachToActivity(Activity activity) {
            if (activityBinding != null) {
                detachFromActivity();
            }
            activityBinding = new Binding(activity);
            for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
                }
            }
        }

        @Override
        public void detachFromActivity() {
            if (activityBinding == null) {
                return;
            }
            for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
            activityBinding = null;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (activityBinding == null) {
                return false;
            }
            boolean handled = false;
            for (io.flutter.plugin.common.PluginRegistry.ActivityResultListener l : new ArrayList<>(activityBinding.resultListeners)) {
                handled = l.onActivityResult(requestCode, resultCode, data) || handled;
            }
            return handled;
        }

        @Override
        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
            if (activityBinding == null) {
                return false;
            }
            boolean handled = false;
            for (io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener l : new ArrayList<>(activityBinding.permissionListeners)) {
                handled = l.onRequestPermissionsResult(requestCode, permissions, grantResult) || handled;
            }
            return handled;
        }
    };

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.pluginBinding = new FlutterPlugin.FlutterPluginBinding(this.context, this, dartExecutor,
                platformViewsController.getRegistry());
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class).invoke(null, this);
        } catch (ClassNotFoundException e) {
            // an app without plugins
        } catch (ReflectiveOperationException e) {
            // When GeneratedPluginRegistrant exists but registerWith cannot be found or invoked,
            // this stub throws, whereas Flutter's engine logs an error and goes on without the
            // plugins.
            throw new IllegalStateException("GeneratedPluginRegistrant failed", e);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return activityControlSurface;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    /**
     * Flutter's destroy also releases the Dart executor, the platform views and the native engine;
     * this stub only detaches the activity and then removes each plugin, which calls its
     * onDetachedFromEngine.
     */
    public void destroy() {
        activityControlSurface.detachFromActivity();
        for (Class<? extends FlutterPlugin> c : new ArrayList<>(plugins.keySet())) {
            pluginRegistry.remove(c);
        }
    }

    private static final class Binding implements ActivityPluginBinding {
        private final Activity activity;
        final List<io.flutter.plugin.common.PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();
        final List<io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener> permissionListeners = new ArrayList<>();

        Binding(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void addActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
            resultListeners.add(listener);
        }

        @Override
        public void removeActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
            resultListeners.remove(listener);
        }

        @Override
        public void addRequestPermissionsResultListener(io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
            permissionListeners.add(listener);
        }

        @Override
        public void removeRequestPermissionsResultListener(io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
            permissionListeners.remove(listener);
        }
    }
}
