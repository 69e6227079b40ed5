/*
 * Produces a circular bitmap. Glide's circle crop does the cropping into a pooled bitmap, then an
 * anti-aliased white ring is painted over its edge on that same bitmap.
 */
package com.dortemex.android.business.web.rn.components.fastImage.imgloader.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Circle crop with a white ring round the edge (ImageLoaderUtil.CircleCropWhite).
 */
public class CustomTransformationUtils {

    public static Bitmap circleCrop(@NonNull BitmapPool pool, @NonNull Bitmap inBitmap, int destWidth, int destHeight) {
        Bitmap result = TransformationUtils.circleCrop(pool, inBitmap, destWidth, destHeight);
        int size = Math.min(result.getWidth(), result.getHeight());
        // The ring width is a twenty-fifth of the shorter side, but at least one pixel. A 100x100
        // result gets a 4px stroke; a 20x20 one gets 0.8, which is raised to 1.
        float stroke = Math.max(1f, size / 25f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(stroke);
        // A stroke is centred on its path, so the radius is inset by half the stroke to keep the
        // ring inside the bitmap. For size 100 and stroke 4 the radius is 48, and the ring spans
        // 46 to 50.
        new Canvas(result).drawCircle(result.getWidth() / 2f, result.getHeight() / 2f, (size - stroke) / 2f, paint);
        return result;
    }
}
