/*
 * Glide transformation that returns the decoded bitmap unchanged. Its identity rests entirely on
 * the constant ID, which feeds equals, hashCode and the disk cache key, so all instances share one
 * cache entry.
 */
package com.dortemex.android.business.web.rn.components.fastImage.imgloader;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Leaves each frame as decoded: no crop, no fit (the animated WebP frames of withGifForWebp).
 */
public class FitNone extends BitmapTransformation {
    private static final String ID = "com.dortemex.android.business.web.rn.components.fastImage.imgloader.FitNone";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Returning the input unchanged keeps the decoded size regardless of outWidth and
        // outHeight.
        return toTransform;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FitNone;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Changing ID changes this key, so earlier disk-cached results stop matching.
        messageDigest.update(ID_BYTES);
    }
}
