/*
 * Holds a sticker's placement as a centre, a uniform scale and a rotation in degrees. OperateView
 * changes these fields directly, and the matrix is rebuilt from them on every draw or hit test.
 */
package com.dortemex.android.platform.takephoto.picture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A sticker on an {@link OperateView}: a bitmap at a centre point with its scale and rotation.
 */
public class ImageObject {
    Bitmap bitmap;
    float centerX;
    float centerY;
    float scale = 1f;
    float rotation;
    boolean selected;

    public ImageObject(Bitmap bitmap, float centerX, float centerY) {
        this.bitmap = bitmap;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    Matrix matrix() {
        Matrix matrix = new Matrix();
        // The order matters. The bitmap's centre moves to the origin so scale and rotation pivot
        // on it, and the last step moves it to the centre point.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    /** whether the point lies on the sticker */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix().invert(inverse);
        float[] point = {x, y};
        // Maps the point back into bitmap pixels. E.g. a 100x50 sticker at (200, 300) with scale 2
        // spans 100..300 by 250..350, and (120, 260) maps to (10, 5), which is inside.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    void draw(Canvas canvas, Paint framePaint) {
        canvas.drawBitmap(bitmap, matrix(), null);
        if (selected) {
            // The frame is the axis-aligned bounds of the scaled, rotated bitmap.
            RectF frame = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix().mapRect(frame);
            canvas.drawRect(frame, framePaint);
        }
    }
}
