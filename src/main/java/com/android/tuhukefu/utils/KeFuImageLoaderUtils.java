/*
 * Converts a dp corner radius to pixels and loads the image through Glide with that rounding.
 */
package com.android.tuhukefu.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class KeFuImageLoaderUtils {

    /** Loads the url into the view with rounded corners (radius in dp). */
    public static void displayWithCorner(Context context, ImageView imageView, String url, float cornerDp) {
        // Rounds dp times density to the nearest pixel, with a floor of 1: 4dp at density 2.75
        // gives 11.5, cut to 11, and 0dp still gives 1.
        int radius = Math.max(1, (int) (cornerDp * context.getResources().getDisplayMetrics().density + 0.5f));
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(imageView);
    }
}
