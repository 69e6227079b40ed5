/*
 * Registers NestedParentScrollView with React Native, pairing it with NestedScrollViewShadowNode
 * for layout and forwarding the overflow prop. JS scroll calls arrive through receiveCommand as
 * the command name, and getCommandsMap publishes that name with the id 1 so the JS side can
 * resolve it. The scrollTo arguments are converted from dp to pixels before scrolling, either
 * animated or not depending on the third argument.
 */
package com.dortemex.rn.packages.nestedscroll;

import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.dortemex.rn.utils.DensityUtils;

import java.util.Map;

/**
 * createShadowNodeInstance 和 getShadowNodeClass  确保是同一个
 */
public class NestedScrollViewManager extends ViewGroupManager<NestedParentScrollView> {

    /**
     * 不是从 Native 侧调用的 而是 从JS 侧调用过来  需要 自行对应
     */
    private static final String scrollToCommand = "scrollTo";
    /**
     * Id published for scrollTo in getCommandsMap; the switch in receiveCommand matches on the
     * name, not on this id.
     */
    private static Integer scrollToCommandId = 1;

    @NonNull
    @Override
    protected NestedParentScrollView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new NestedParentScrollView(reactContext);
    }

    /**
     * This method and getShadowNodeClass must name the same class, so the layout system builds the
     * node type it expects.
     */
    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new NestedScrollViewShadowNode();
    }

    @Override
    public Class<? extends LayoutShadowNode> getShadowNodeClass() {
        return NestedScrollViewShadowNode.class;
    }

    @ReactProp(name = "overflow")
    public void setOverflow(NestedParentScrollView view, String overflow) {
        view.setOverflow(overflow);
    }

    @Override
    public void receiveCommand(@NonNull NestedParentScrollView view, String commandId, @Nullable ReadableArray args) {
        Log.d("ScrollViewManagerT", "receiveCommand " + commandId);
        Log.d("ScrollViewManagerT", "receiveCommand args " + args);
        // Only scrollTo is handled; any other command name falls through the switch and does
        // nothing.
        switch(commandId){
            case scrollToCommand:
                // Arguments are read as [x, y, animated], with x and y in dp, each passed through
                // DensityUtils.dip2px before scrolling.
                if(args != null){
                    int x = args.getInt(0);
                    int y = args.getInt(1);
                    int xPx = DensityUtils.dip2px(view.getContext(), x);
                    int yPx = DensityUtils.dip2px(view.getContext(), y);
                    boolean animated = args.getBoolean(2);
                    if (animated) {
                        view.smoothScrollTo(xPx, yPx);
                    } else {
                        view.scrollTo(xPx, yPx);
                    }
                }
                break;
        }
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // A new map is built on each call, holding the single scrollTo entry.
        Map<String, Integer> map = new ArrayMap<>();
        map.put(scrollToCommand, scrollToCommandId);
        return map;
    }

    @Override
    public String getName() {
        // Name the JS side uses to look up this component.
        return "NestedParentScrollView";
    }
}
