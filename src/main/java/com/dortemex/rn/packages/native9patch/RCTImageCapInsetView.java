/*
 * Resolves a uri string to a drawable resource in the app package and sets it as the view
 * background. RCTImageCache is consulted first, so a repeated uri skips the resource lookup.
 */
package com.dortemex.rn.packages.native9patch;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 自定义9-patch View
 */
public class RCTImageCapInsetView extends AppCompatImageView {
    private String mUri;

    public RCTImageCapInsetView(Context context) {
        super(context);
    }

    public void setSource(String uri) {
        mUri = uri;
        reload();
    }

    public void reload() {

        Integer resId = null;
        // A cached id that the garbage collector has cleared is removed here, so control falls
        // through to a fresh lookup whose result is cached again.
        if (getImageCache().has(mUri)) {
            resId = getImageCache().get(mUri);
            if (resId == null) {
                getImageCache().remove(mUri);
            }
        }

        if (resId == null) {
            resId = getResourceDrawableId(mUri);
            getImageCache().put(mUri, resId);
        }

        // An id of 0, from a null, empty or unknown name, removes the background instead of
        // setting one.
        setBackgroundResource(resId);
    }

    private Integer getResourceDrawableId(String url) {
        if (url == null || url.isEmpty()) {
            return 0;
        }
        // Turns the uri into a resource name, e.g. "Bg-Button" becomes "bg_button"; getIdentifier
        // returns 0 when no drawable has that name.
        String name = url.toLowerCase().replace("-", "_");
        return getResources().getIdentifier(name, "drawable", getContext().getPackageName());
    }

    private RCTImageCache getImageCache() {
        return RCTImageCache.getInstance();
    }
}
