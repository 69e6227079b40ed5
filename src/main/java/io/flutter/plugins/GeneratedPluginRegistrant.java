/*
 * Attaches each Flutter plugin to the given engine in a fixed order, FlutterBoost first. Each
 * construction and add sits in its own try block. An exception in one plugin is logged under this
 * class's tag with the plugin's name, and registration moves on to the next plugin. The class
 * holds no state, so the outcome depends only on the engine passed in.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The plugin list the Flutter tool generates from the Flutter module's pubspec: the engine calls
 * it when it is made (FlutterBoost's shared engine in ThFlutter.init). One line a plugin, each
 * apart, so one that fails to attach doesn't keep the others out.
 */
public final class GeneratedPluginRegistrant {
    /**
     * Every failed registration logs under this one tag, so all such errors can be filtered
     * together.
     */
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            // The plugin is constructed inside the try, so a failure in its constructor is caught
            // as well as one in add.
            flutterEngine.getPlugins().add(new com.idlefish.flutterboost.FlutterBoostPlugin());
        } catch (Exception e) {
            // The message names the plugin by its package name, e.g. "thf_bus_flutter", and the
            // exception's stack trace is logged with it.
            android.util.Log.e(TAG, "Error registering plugin flutter_boost", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.dortemex.flutter.thf_bus_flutter.BusFlutterPlugin());
        } catch (Exception e) {
            android.util.Log.e(TAG, "Error registering plugin thf_bus_flutter", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.dortemex.flutter.thf_common_plugin.ThfCommonPlugin());
        } catch (Exception e) {
            android.util.Log.e(TAG, "Error registering plugin thf_common_plugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.dortemex.flutter.thf_dengta_plugin.ThfDengtaPlugin());
        } catch (Exception e) {
            android.util.Log.e(TAG, "Error registering plugin thf_dengta_plugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.dortemex.flutter.thf_env_plugin.ThfEnvPlugin());
        } catch (Exception e) {
            android.util.Log.e(TAG, "Error registering plugin thf_env_plugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.dortemex.flutter.thf_libbase_plugin.ThfLibbasePlugin());
        } catch (Exception e) {
            android.util.Log.e(TAG, "Error registering plugin thf_libbase_plugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.dortemex.flutter.thf_network_plugin.ThfNetworkPlugin());
        } catch (Exception e) {
            android.util.Log.e(TAG, "Error registering plugin thf_network_plugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.dortemex.flutter.thf_push_plugin.ThfPushPlugin());
        } catch (Exception e) {
            android.util.Log.e(TAG, "Error registering plugin thf_push_plugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.dortemex.flutter.thf_track_plugin.ThfTrackPlugin());
        } catch (Exception e) {
            android.util.Log.e(TAG, "Error registering plugin thf_track_plugin", e);
        }
    }
}
