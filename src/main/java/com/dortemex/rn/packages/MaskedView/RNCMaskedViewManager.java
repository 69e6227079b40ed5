/*
 * Standard view-group manager whose view instances are masked views, registered under the name
 * below.
 */
package com.dortemex.rn.packages.MaskedView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.view.ReactViewManager;

public class RNCMaskedViewManager extends ReactViewManager {

    @Override
    public String getName() {
        return "RNCMaskedView";
    }

    @Override
    public RNCMaskedView createViewInstance(ThemedReactContext context) {
        return new RNCMaskedView(context);
    }
}
