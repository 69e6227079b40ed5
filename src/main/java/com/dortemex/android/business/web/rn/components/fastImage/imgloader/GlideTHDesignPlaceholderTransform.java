/*
 * Glide bitmap transformation that never reads the loaded image and instead returns a placeholder
 * drawable, chosen by style and target size, with selected corners rounded. transform converts the
 * requested size to dp and picks the 40, 80 or 120 asset for the style. roundCrop then paints that
 * asset through a shader into an ARGB_8888 bitmap of the same size, clipped to the rounded-rect
 * path that drawRoundRect and drawPath build. The result keeps the asset's own dimensions, not
 * outWidth and outHeight. equals, hashCode and updateDiskCacheKey all use style, pixel radius and
 * corner type, so Glide treats instances that agree on those three as the same transformation.
 */
package com.dortemex.android.business.web.rn.components.fastImage.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.rn.utils.DensityUtils;

import java.security.MessageDigest;

/**
 * 占位图
 */
public class GlideTHDesignPlaceholderTransform extends BitmapTransformation {


    /**
     * Selects which corners receive mRadius; drawRoundRect turns each value into the eight-entry
     * radii array, and uncovered corners stay square.
     */
    public enum CornerType {
        ALL,
        //四个角
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        //四个边
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        //两个角
        TOP_LEFT_BOTTOM_RIGHT,
        TOP_RIGHT_BOTTOM_LEFT,
        //三个角
        TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT,
        TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT
    }

    /**
     * Corner radius in pixels, converted once from the dp value passed to the constructor.
     */
    private float mRadius;
    private CornerType mCornerType;

    /**
     * Colour family of the placeholder; each style has its own 40, 80 and 120 assets, chosen in
     * transform.
     */
    public enum Style {
        WHITE,
        BLACK,
        GRAY
    }

    /**
     * ID, together with style, radius and corner type, forms the disk cache key, so changing
     * VERSION or the ID string changes that key.
     */
    private static final int VERSION = 1;
    private static final String ID = "com.dortemex.android.business.web.main.h5.RounderCornersTHDesign" + "." + VERSION;
    /**
     * Encoded once with the CHARSET that Glide's Key interface supplies, then fed first into every
     * disk cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private Context mContext;
    private Style mStyle;

    public GlideTHDesignPlaceholderTransform(Context context, Style style, float radius, CornerType cornerType) {
        mContext = context;
        mStyle = style;
        // Because only the pixel value is stored, one dp radius yields different equality and
        // cache keys on screens of different density.
        mRadius = DensityUtils.dp2px(radius);
        mCornerType = cornerType;
    }

    /**
     * The toTransform bitmap is ignored; only outWidth and outHeight steer which placeholder is
     * decoded.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        //传入的宽高是px的，需要换算成dp来判断宽度
        float width = DensityUtils.px2dp(outWidth);
        float height = DensityUtils.px2dp(outHeight);


        Bitmap bitmap;
        switch (mStyle) {
            case WHITE:
                // Either side at or below the threshold picks the smaller asset, so the shorter
                // side decides; for a 100 by 60 dp target, 100 fails the first test but 60 passes
                // the second, giving the size80 asset.
                if (width <= 40.5f || height <= 40.5f) {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ued_place_holder_white_size40);
                } else if (width <= 80.5f || height <= 80.5f) {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ued_place_holder_white_size80);
                } else {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ued_place_holder_white_size120);
                }
                break;
            case GRAY:
                if (width <= 40.5f || height <= 40.5f) {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ued_place_holder_gray_size40);
                } else if (width <= 80.5f || height <= 80.5f) {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ued_place_holder_gray_size80);
                } else {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ued_place_holder_gray_size120);
                }
                break;
            case BLACK:
                if (width <= 40.5f || height <= 40.5f) {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ued_place_holder_black_size40);
                } else if (width <= 80.5f || height <= 80.5f) {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ued_place_holder_black_size80);
                } else {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ued_place_holder_black_size120);
                }
                break;
            default:
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ued_place_holder_white_size120);
                break;
        }


        // A null decode result passes through roundCrop and comes back as null.
        return roundCrop(pool, bitmap);
    }

    /**
     * Returns a bitmap exactly as large as source, so the shader maps source pixels one to one and
     * the transparent ARGB_8888 background shows only outside the rounded corners.
     */
    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // Falls back to a fresh allocation when the pool has nothing of this size and config.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP only matters outside the source bounds, which the path never reaches because it
        // spans exactly 0..width by 0..height.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        Path path = new Path();
        // The Path is new and empty, so drawPath adds exactly one rounded rectangle before
        // painting.
        drawRoundRect(canvas, paint, path, width, height);
        return result;
    }

    /**
     * Each array holds x and y radii per corner in Path's order: top-left, top-right,
     * bottom-right, bottom-left; for example TOP fills the first four slots with mRadius and
     * zeroes the bottom two corners.
     */
    private void drawRoundRect(Canvas canvas, Paint paint, Path path, int width, int height) {
        switch (mCornerType) {
            case ALL:
                drawPath(new float[]{mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius}, canvas, paint, path, width, height);
                break;
            case TOP_LEFT:
                drawPath(new float[]{mRadius, mRadius, 0, 0, 0, 0, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP_RIGHT:
                drawPath(new float[]{0, 0, mRadius, mRadius, 0, 0, 0, 0}, canvas, paint, path, width, height);
                break;
            case BOTTOM_RIGHT:
                drawPath(new float[]{0, 0, 0, 0, mRadius, mRadius, 0, 0}, canvas, paint, path, width, height);
                break;
            case BOTTOM_LEFT:
                drawPath(new float[]{0, 0, 0, 0, 0, 0, mRadius, mRadius}, canvas, paint, path, width, height);
                break;
            case TOP:
                drawPath(new float[]{mRadius, mRadius, mRadius, mRadius, 0, 0, 0, 0}, canvas, paint, path, width, height);
                break;
            case BOTTOM:
                drawPath(new float[]{0, 0, 0, 0, mRadius, mRadius, mRadius, mRadius}, canvas, paint, path, width, height);
                break;
            case LEFT:
                drawPath(new float[]{mRadius, mRadius, 0, 0, 0, 0, mRadius, mRadius}, canvas, paint, path, width, height);
                break;
            case RIGHT:
                drawPath(new float[]{0, 0, mRadius, mRadius, mRadius, mRadius, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP_LEFT_BOTTOM_RIGHT:
                drawPath(new float[]{mRadius, mRadius, 0, 0, mRadius, mRadius, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP_RIGHT_BOTTOM_LEFT:
                drawPath(new float[]{0, 0, mRadius, mRadius, 0, 0, mRadius, mRadius}, canvas, paint, path, width, height);
                break;
            case TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT:
                drawPath(new float[]{mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT:
                drawPath(new float[]{0, 0, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius}, canvas, paint, path, width, height);
                break;
            default:
                throw new RuntimeException("RoundedCorners type not belong to CornerType");
        }
    }

    /**
     * Fills the rounded rectangle covering the whole canvas with the shader paint, so the source
     * image appears only inside the shape.
     */
    private void drawPath(float[] rids, Canvas canvas, Paint paint, Path path, int width, int height) {
        path.addRoundRect(new RectF(0, 0, width, height), rids, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    /**
     * Equality and hash depend on the style, the radius and the corner type.
     */
    @Override
    public boolean equals(Object o) {
        // Style is compared by enum name and radius with Float.compare, which treats NaN as equal
        // to itself and 0.0 and -0.0 as different, matching floatToIntBits in hashCode.
        return o instanceof GlideTHDesignPlaceholderTransform && TextUtils.equals(((GlideTHDesignPlaceholderTransform) o).mStyle.name(), this.mStyle.name())
                && Float.compare(((GlideTHDesignPlaceholderTransform) o).mRadius, this.mRadius) == 0
                && ((GlideTHDesignPlaceholderTransform) o).mCornerType == this.mCornerType;
    }

    @Override
    public int hashCode() {
        return (497569082 + this.mStyle.hashCode()) * 31 * 31 + Float.floatToIntBits(this.mRadius) * 31 + this.mCornerType.hashCode();
    }

    /**
     * The ID bytes are followed by the style, radius and corner type.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // For WHITE, a pixel radius of 24.0 and ALL, this appends the bytes of "WHITE-24.0-ALL".
        messageDigest.update((mStyle.name() + "-" + mRadius + "-" + mCornerType.name()).getBytes(CHARSET));
    }
}
