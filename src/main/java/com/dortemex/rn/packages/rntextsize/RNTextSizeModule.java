/*
 * Measures text off-screen with a StaticLayout so that JS can size views before rendering. Sizes
 * come in as sp and dp and are turned into pixels with the screen's scaled and plain densities.
 * After layout, the widest line, the total height and the line count go back in dp through the
 * promise.
 */
package com.dortemex.rn.packages.rntextsize;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

/**
 * "RNTextSize": measure({text, fontSize (sp), width? (dp), fontWeight?}) resolves {width, height,
 * lineCount} in dp, as the text would be laid out.
 */
public class RNTextSizeModule extends ReactContextBaseJavaModule {

    public RNTextSizeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNTextSize";
    }

    @ReactMethod
    public void measure(ReadableMap spec, Promise promise) {
        if (spec == null || !spec.hasKey("text")) {
            promise.reject("E_MISSING_TEXT", "text is required");
            return;
        }
        float density = getReactApplicationContext().getResources().getDisplayMetrics().density;
        float scaled = getReactApplicationContext().getResources().getDisplayMetrics().scaledDensity;
        String text = spec.getString("text");
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        // fontSize is in sp, so it is scaled by scaledDensity and follows the user's font size
        // setting. Without it, 14 sp is used.
        paint.setTextSize((float) (spec.hasKey("fontSize") ? spec.getDouble("fontSize") : 14) * scaled);
        // Only "bold" switches the typeface; any other weight keeps the default.
        if (spec.hasKey("fontWeight") && "bold".equals(spec.getString("fontWeight"))) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Without a width, the layout gets the text's natural one-line width, rounded up. With a
        // width, 100 dp at density 2.75 gives a 275 px wrap width.
        int width = spec.hasKey("width") ? (int) (spec.getDouble("width") * density)
                : (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        // The width is clamped to at least 1 px, so a zero or negative width prop still yields a
        // layout.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(width, 1)).build();
        // The reported width is the widest laid-out line, which can be narrower than the wrap
        // width.
        float maxLine = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            maxLine = Math.max(maxLine, layout.getLineWidth(i));
        }
        WritableMap result = Arguments.createMap();
        result.putDouble("width", maxLine / density);
        result.putDouble("height", layout.getHeight() / density);
        result.putInt("lineCount", layout.getLineCount());
        promise.resolve(result);
    }
}
