/*
 * Glide transformation that paints the source through a BitmapShader into a pooled bitmap of the
 * same size, using a rounded rectangle as the shape. Radius and corner type go into equals,
 * hashCode and the disk cache key, so each combination is cached separately.
 */
package com.dortemex.android.business.web.rn.components.fastImage.imgloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of a bitmap by radius (px): all four, or only the top two.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.dortemex.android.business.web.rn.components.fastImage.imgloader.GlideRoundTransform";

    public enum CornerType {
        ALL, TOP
    }

    private final float radius;
    private final CornerType cornerType;

    public GlideRoundTransform(float radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source size and ignores outWidth and outHeight; setHasAlpha(true)
        // lets the corners left unpainted show as transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP only matters outside the source bounds, which the drawn shape never reaches, so
        // the shader maps source pixels one to one.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // For TOP, painting a plain rectangle over the bottom radius strip with the same shader
        // restores square bottom corners: with height 100 and radius 12 it fills y 88 to 100.
        // Math.max stops the rectangle from starting above 0 when the radius exceeds the height.
        if (cornerType == CornerType.TOP) {
            // square the bottom corners again
            canvas.drawRect(0, Math.max(0, height - radius), width, height, paint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius
                && ((GlideRoundTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // hashCode and the disk key use the same string, such as the ID followed by "12.0TOP", so
        // equal transforms hash alike.
        return (ID + radius + cornerType).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
