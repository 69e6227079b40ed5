/*
 * Pixelates a picture into a new bitmap of the same size, which is what DrawMosaicView needs for
 * strokes to line up with the picture.
 */
package com.dortemex.android.platform.takephoto.mosaic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Makes the mosaic layer that DrawMosaicView paints through: the picture in square blocks of one colour.
 */
public class MosaicUtil {

    private static final int BLOCK = 32;

    public static Bitmap getMosaic(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap mosaic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mosaic);
        Paint paint = new Paint();
        Rect rect = new Rect();
        // Edge blocks are cut short. For width 100, blocks start at 0, 32, 64 and 96; the last
        // covers 96 to 100 and samples x = min(112, 99) = 99.
        for (int x = 0; x < width; x += BLOCK) {
            for (int y = 0; y < height; y += BLOCK) {
                // each block takes the colour of its centre pixel
                paint.setColor(bitmap.getPixel(Math.min(x + BLOCK / 2, width - 1), Math.min(y + BLOCK / 2, height - 1)));
                rect.set(x, y, Math.min(x + BLOCK, width), Math.min(y + BLOCK, height));
                canvas.drawRect(rect, paint);
            }
        }
        return mosaic;
    }
}
