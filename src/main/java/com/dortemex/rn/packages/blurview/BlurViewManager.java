/*
 * Stands in for a blur with a translucent background color on a plain view group. The blur type is
 * kept in the view's tag, so a later blurAmount change can recompute the same tint. Setting
 * blurType resets the amount to 10, and a later blurType or blurAmount overwrites any
 * overlayColor.
 */
package com.dortemex.rn.packages.blurview;

import android.graphics.Color;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.view.ReactViewGroup;
import com.facebook.react.views.view.ReactViewManager;

/**
 * "BlurView": a frosted overlay over what lies behind it. The platform has no live blur below API
 * 31, so the overlay is the blur type's tint ("light", "xlight", "dark") or the given overlayColor,
 * dimmed by blurAmount (0..100).
 */
public class BlurViewManager extends ReactViewManager {

    @Override
    public String getName() {
        return "BlurView";
    }

    @Override
    public ReactViewGroup createViewInstance(ThemedReactContext context) {
        ReactViewGroup view = super.createViewInstance(context);
        // New views start with the light tint at amount 10, before any prop arrives.
        view.setBackgroundColor(tint("light", 10));
        return view;
    }

    @ReactProp(name = "blurType")
    public void setBlurType(ReactViewGroup view, String blurType) {
        // The tag holds the type for setBlurAmount. This method always uses amount 10, so a
        // blurAmount set earlier is lost.
        view.setTag(blurType);
        view.setBackgroundColor(tint(blurType, 10));
    }

    @ReactProp(name = "blurAmount", defaultInt = 10)
    public void setBlurAmount(ReactViewGroup view, int amount) {
        // A tag that is not a String, such as the unset null, falls back to light.
        view.setBackgroundColor(tint(view.getTag() instanceof String ? (String) view.getTag() : "light", amount));
    }

    @ReactProp(name = "overlayColor", customType = "Color")
    public void setOverlayColor(ReactViewGroup view, Integer color) {
        // A null color leaves the current tint unchanged.
        if (color != null) {
            view.setBackgroundColor(color);
        }
    }

    static int tint(String blurType, int amount) {
        // Integer math maps the amount to alpha: 0 gives 96, 10 gives 96 + 1280/100 = 108, and 100
        // gives 224. The result is clamped to 0..255, so 200 gives 255 and -100 gives 0.
        int alpha = Math.max(0, Math.min(255, 96 + amount * 128 / 100));
        if ("dark".equals(blurType)) {
            return Color.argb(alpha, 16, 16, 16);
        }
        if ("xlight".equals(blurType)) {
            return Color.argb(alpha, 255, 255, 255);
        }
        // Any type other than dark or xlight, including null, gets the light gray.
        return Color.argb(alpha, 240, 240, 240);
    }
}
