/*
 * Holds one process-wide ReactContext, created eagerly, for Flutter screens that emit React Native
 * events; getReactContext returns null until setReactContext runs.
 */
package tuhu.cn.futter_module;

import com.facebook.react.bridge.ReactContext;

public class FlutterReactContext {
    private static FlutterReactContext instance = new FlutterReactContext();
    private ReactContext reactContext;

    public static FlutterReactContext getInstance() {
        return instance;
    }

    public ReactContext getReactContext() {
        return reactContext;
    }

    public void setReactContext(ReactContext reactContext) {
        this.reactContext = reactContext;
    }
}
