/*
 * Implements the picker's ImageLoader by loading the file at path through Glide, resized to width
 * by height and center-cropped into the given ImageView.
 */
package com.dortemex.android.business.web.main.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortemex.android.lib.picker.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * The image picker's loader over Glide: shows a local picture file at the asked size.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Glide.with throws for a destroyed activity, so such calls return without loading
        // anything.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Glide.with(activity).load(new File(path)).override(width, height).centerCrop().into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
