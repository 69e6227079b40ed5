/*
 * Turns the JS gradient props into arrays on LinearGradientView. Colors are read as ints, and
 * locations and points as doubles narrowed to float. Start and end points must have exactly two
 * values; otherwise the view keeps its previous point.
 */
package com.dortemex.rn.packages.LinearGradient;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class LinearGradientManager extends SimpleViewManager<LinearGradientView> {

    @Override
    public String getName() {
        return "BVLinearGradient";
    }

    @Override
    protected LinearGradientView createViewInstance(ThemedReactContext context) {
        return new LinearGradientView(context);
    }

    @ReactProp(name = "colors")
    public void setColors(LinearGradientView view, ReadableArray colors) {
        // A null colors prop gives an empty array, which the view then refuses to draw because it
        // needs at least two colors.
        int[] values = new int[colors == null ? 0 : colors.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = colors.getInt(i);
        }
        view.setColors(values);
    }

    @ReactProp(name = "locations")
    public void setLocations(LinearGradientView view, ReadableArray locations) {
        // A null locations prop becomes null here, and the view then spaces the colors evenly.
        view.setLocations(toFloats(locations));
    }

    @ReactProp(name = "startPoint")
    public void setStartPosition(LinearGradientView view, ReadableArray start) {
        float[] point = toFloats(start);
        // Arrays of the wrong length are ignored. For example, [0.5] leaves the start point where
        // it was ({0,0} by default).
        if (point != null && point.length == 2) {
            view.setStartPosition(point);
        }
    }

    @ReactProp(name = "endPoint")
    public void setEndPosition(LinearGradientView view, ReadableArray end) {
        float[] point = toFloats(end);
        if (point != null && point.length == 2) {
            view.setEndPosition(point);
        }
    }

    /**
     * Returns null for a null array, and a float copy of each element otherwise.
     */
    private static float[] toFloats(ReadableArray array) {
        if (array == null) {
            return null;
        }
        float[] values = new float[array.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) array.getDouble(i);
        }
        return values;
    }
}
