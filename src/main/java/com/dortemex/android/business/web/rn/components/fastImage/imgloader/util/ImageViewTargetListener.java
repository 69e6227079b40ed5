/*
 * Callback that CustomImageViewTarget calls only after it has set a non-null drawable into its
 * view.
 */
package com.dortemex.android.business.web.rn.components.fastImage.imgloader.util;

import android.graphics.drawable.Drawable;

/**
 * Told when a CustomImageViewTarget has put the loaded drawable into its ImageView.
 */
public interface ImageViewTargetListener {
    void onResourceReady(Drawable resource);
}
