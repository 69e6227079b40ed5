/*
 * Exposes TtiWrapView to React Native, inheriting the clipping view manager's prop and child
 * handling.
 */
package com.dortemex.tti.view;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.view.ReactClippingViewManager;

public class TtiWrapViewManager extends ReactClippingViewManager<TtiWrapView> {
    /**
     * JavaScript code must request this exact name to get this view.
     */
    private static final String REACT_CLASS = "TTIView";

    @Override
    protected TtiWrapView createViewInstance(ThemedReactContext reactContext) {
        return new TtiWrapView(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
