/*
 * Wraps Glide's drawable target so callers learn when a loaded drawable has been placed in the
 * view. The view is updated first, so the listener sees the view already showing the image.
 */
package com.dortemex.android.business.web.rn.components.fastImage.imgloader.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * Shows the drawable in the ImageView as Glide's own target does, then tells the listener.
 */
public class CustomImageViewTarget extends DrawableImageViewTarget {
    private final ImageViewTargetListener listener;

    public CustomImageViewTarget(ImageView view, ImageViewTargetListener listener) {
        super(view);
        this.listener = listener;
    }

    @Override
    protected void setResource(@Nullable Drawable resource) {
        super.setResource(resource);
        // A null resource still reaches the view through super but is not reported. The listener
        // may be null, and then nothing is told.
        if (resource != null && listener != null) {
            listener.onResourceReady(resource);
        }
    }
}
