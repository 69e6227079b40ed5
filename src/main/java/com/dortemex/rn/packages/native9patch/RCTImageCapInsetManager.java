/*
 * Exposes the image view to React Native under the JS name RCTImageCapInset, creating one
 * RCTImageCapInsetView per instance and forwarding only the uri field of the source prop to it,
 * where the drawable is resolved and applied.
 */
package com.dortemex.rn.packages.native9patch;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * 自定义9-patch 图
 */
public class RCTImageCapInsetManager extends SimpleViewManager<RCTImageCapInsetView> {

    @Override
    protected RCTImageCapInsetView createViewInstance(ThemedReactContext reactContext) {

        return new RCTImageCapInsetView(reactContext);
    }

    @ReactProp(name = "source")
    public void setSource(RCTImageCapInsetView view, ReadableMap value) {
        // A null map leaves the view's current source unchanged.
        if (value == null) {
            return;
        }
        view.setSource(value.getString("uri"));
    }


    @Override
    public String getName() {
        return "RCTImageCapInset";
    }
}
