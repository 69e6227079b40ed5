/*
 * Exposes one native view to React Native. createViewManagers returns a FastImageViewManager,
 * whose name JS uses to request the view, and createViewInstance makes a CENTER_CROP ImageView.
 * The "source" and "resizeMode" props are applied whenever React updates them: setSource turns the
 * source map into a Glide model, adding request headers for http urls, and setResizeMode maps JS
 * mode names to ImageView scale types.
 */
package com.dortemex.android.business.web.rn.components.fastImage;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Collections;
import java.util.List;

/**
 * Registers the "FastImageView" image component (source uri + headers, resizeMode), loaded with Glide.
 */
public class FastImageViewPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // No native modules; the package contributes only the view manager.
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.singletonList(new FastImageViewManager());
    }

    static class FastImageViewManager extends SimpleViewManager<ImageView> {
        @NonNull
        @Override
        public String getName() {
            // This string must equal the component name requested from JS, or the view cannot be
            // found.
            return "FastImageView";
        }

        @NonNull
        @Override
        protected ImageView createViewInstance(@NonNull ThemedReactContext reactContext) {
            ImageView view = new ImageView(reactContext);
            // The same scale type setResizeMode uses for an unknown or missing mode, so a view
            // without a resizeMode prop looks like one given an unknown mode.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return view;
        }

        @ReactProp(name = "source")
        public void setSource(ImageView view, @Nullable ReadableMap source) {
            // A missing source or uri cancels any pending Glide request for this view and blanks
            // it, so a reused view never shows the previous picture.
            if (source == null || !source.hasKey("uri") || source.getString("uri") == null) {
                Glide.with(view).clear(view);
                view.setImageDrawable(null);
                return;
            }
            String uri = source.getString("uri");
            Object model = uri;
            // The "http" prefix also matches https. Other schemes and plain paths go to Glide as
            // the raw string, and any headers are ignored for them.
            if (uri.startsWith("http") && source.hasKey("headers") && source.getMap("headers") != null) {
                LazyHeaders.Builder headers = new LazyHeaders.Builder();
                ReadableMap map = source.getMap("headers");
                ReadableMapKeySetIterator it = map.keySetIterator();
                while (it.hasNextKey()) {
                    String key = it.nextKey();
                    // Each map entry becomes one request header.
                    headers.addHeader(key, map.getString(key));
                }
                // GlideUrl sends the headers with the request, but its cache key is the url alone,
                // so images that differ only in headers share one cache entry.
                model = new GlideUrl(uri, headers.build());
            }
            Glide.with(view).load(model).into(view);
        }

        @ReactProp(name = "resizeMode")
        public void setResizeMode(ImageView view, @Nullable String resizeMode) {
            // Anything other than contain, stretch or center, including null, falls back to
            // CENTER_CROP.
            ImageView.ScaleType type = ImageView.ScaleType.CENTER_CROP;
            if ("contain".equals(resizeMode)) {
                type = ImageView.ScaleType.FIT_CENTER;
            } else if ("stretch".equals(resizeMode)) {
                type = ImageView.ScaleType.FIT_XY;
            } else if ("center".equals(resizeMode)) {
                type = ImageView.ScaleType.CENTER_INSIDE;
            }
            view.setScaleType(type);
        }
    }
}
