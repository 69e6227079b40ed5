/*
 * Registers a platform view factory with a Flutter plugin registrar under VIEW_TYPE. Each create
 * call makes a new texture-backed map view and wraps it in a PlatformView whose getView returns
 * that same instance and whose dispose destroys it. The creation args are decoded by the standard
 * message codec but are not used.
 */
package tuhu.cn.futter_module.views;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.TextureMapView;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Lets the legacy Flutter page embed a Baidu map: the platform view type "cn.tuhu.flutter/bmapview"
 * gives a map view, destroyed with the Flutter widget.
 */
public class BMapViewFlutterPlugin {
    /**
     * The Dart side must use exactly this string as the view type to reach this factory.
     */
    public static final String VIEW_TYPE = "cn.tuhu.flutter/bmapview";

    public static void registerWith(PluginRegistry registry) {
        PluginRegistry.Registrar registrar = registry.registrarFor(BMapViewFlutterPlugin.class.getName());
        registrar.platformViewRegistry().registerViewFactory(VIEW_TYPE, new PlatformViewFactory(StandardMessageCodec.INSTANCE) {
            @Override
            public PlatformView create(Context context, int viewId, Object args) {
                final TextureMapView mapView = new TextureMapView(context);
                return new PlatformView() {
                    @Override
                    public View getView() {
                        return mapView;
                    }

                    @Override
                    public void dispose() {
                        // onDestroy runs when Flutter disposes the view, so each map lives exactly
                        // as long as its widget.
                        mapView.onDestroy();
                    }
                };
            }
        });
    }
}
