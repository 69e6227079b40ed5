// Stand-in for com.idlefish.flutterboost.FlutterBoost (FlutterBoost, not served): setup makes and
// caches the shared engine (its plugins are registered by the engine), hands the delegate to the
// FlutterBoostPlugin and keeps track of the top activity; open goes through the delegate's
// pushFlutterRoute, as FlutterBoost does.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterBoost {
    public static final String ENGINE_ID = "flutter_boost_default_engine";

    private static FlutterBoost sInstance;
    private Activity topActivity;
    private Application application;

    public static FlutterBoost instance() {
        if (sInstance == null) {
            sInstance = new FlutterBoost();
        }
        return sInstance;
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        FlutterEngine engine = getEngine();
        if (engine == null) {
            // No Dart entrypoint is run on the new engine here, unlike FlutterBoost's setup, which
            // starts the app's Dart code on the engine it makes.
            engine = new FlutterEngine(application);
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
        }
        if (callback != null) {
            callback.onStart(engine);
        }
        if (!engine.getPlugins().has(FlutterBoostPlugin.class)) {
            engine.getPlugins().add(new FlutterBoostPlugin());
        }
        getPlugin().setDelegate(delegate);
        if (this.application != application) {
            // the top activity belongs to the application that was set up
            this.application = application;
            topActivity = null;
        }
        application.registerActivityLifecycleCallbacks(new BoostActivityLifecycle());
    }

    public FlutterEngine getEngine() {
        return FlutterEngineCache.getInstance().get(ENGINE_ID);
    }

    public FlutterBoostPlugin getPlugin() {
        FlutterEngine engine = getEngine();
        return engine == null ? null : (FlutterBoostPlugin) engine.getPlugins().get(FlutterBoostPlugin.class);
    }

    public Activity currentActivity() {
        return topActivity;
    }

    public void open(FlutterBoostRouteOptions options) {
        getPlugin().getDelegate().pushFlutterRoute(options);
    }

    public void sendEventToFlutter(String key, Map<String, Object> args) {
        getPlugin().sendEventToFlutter(key, args);
    }

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    private class BoostActivityLifecycle implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            topActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (topActivity == activity) {
                topActivity = null;
            }
        }
    }
}
