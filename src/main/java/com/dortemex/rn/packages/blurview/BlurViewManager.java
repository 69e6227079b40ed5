package com.dortemex.rn.packages.blurview;

import android.graphics.Color;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.view.ReactViewGroup;
import com.facebook.react.views.view.ReactViewManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * "BlurView": a frosted overlay over what lies behind it. The platform has no live blur below API
 * 31, so the overlay is the given overlayColor or else the blur type's tint ("light", "xlight",
 * "dark") dimmed by blurAmount (0..100).
 */
public class BlurViewManager extends ReactViewManager {

    /** Each prop arrives on its own, so the others are kept here to recompute the overlay. */
    private static final class State {
        String blurType = "light";
        int amount = 10;
        Integer overlayColor;
    }

    // Not in the view's tag, which a testID prop overwrites.
    private final Map<ReactViewGroup, State> mStates = new WeakHashMap<>();

    @Override
    public String getName() {
        return "BlurView";
    }

    @Override
    public ReactViewGroup createViewInstance(ThemedReactContext context) {
        ReactViewGroup view = super.createViewInstance(context);
        mStates.put(view, new State());
        show(view);
        return view;
    }

    @ReactProp(name = "blurType")
    public void setBlurType(ReactViewGroup view, String blurType) {
        mStates.get(view).blurType = blurType;
        show(view);
    }

    @ReactProp(name = "blurAmount", defaultInt = 10)
    public void setBlurAmount(ReactViewGroup view, int amount) {
        mStates.get(view).amount = amount;
        show(view);
    }

    @ReactProp(name = "overlayColor", customType = "Color")
    public void setOverlayColor(ReactViewGroup view, Integer color) {
        mStates.get(view).overlayColor = color;
        show(view);
    }

    private void show(ReactViewGroup view) {
        State state = mStates.get(view);
        view.setBackgroundColor(state.overlayColor != null ? state.overlayColor : tint(state.blurType, state.amount));
    }

    static int tint(String blurType, int amount) {
        int alpha = Math.max(0, Math.min(255, 96 + amount * 128 / 100));
        if ("dark".equals(blurType)) {
            return Color.argb(alpha, 16, 16, 16);
        }
        if ("xlight".equals(blurType)) {
            return Color.argb(alpha, 255, 255, 255);
        }
        return Color.argb(alpha, 240, 240, 240);
    }
}
