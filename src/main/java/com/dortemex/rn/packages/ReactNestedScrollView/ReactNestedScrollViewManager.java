/*
 * Gives JS a scroll view under its own name while keeping all props and behavior of the base
 * manager.
 */
package com.dortemex.rn.packages.ReactNestedScrollView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.scroll.ReactScrollViewManager;

/**
 * ScrollView manager whose views are ReactNestedScrollViews.
 */
public class ReactNestedScrollViewManager extends ReactScrollViewManager {

    @Override
    public String getName() {
        // JS refers to the component by this name.
        return "RCTNestedScrollView";
    }

    @Override
    public ReactNestedScrollView createViewInstance(ThemedReactContext context) {
        return new ReactNestedScrollView(context);
    }
}
