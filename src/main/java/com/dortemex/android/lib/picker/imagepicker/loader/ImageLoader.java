/*
 * Supplied by the app to draw images. The grid passes each cell's square side as both the width
 * and the height.
 */
package com.dortemex.android.lib.picker.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * How the picker shows an image file (the app lends one, e.g. over Glide).
 */
public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
