/*
 * Draws a text label near the centre of a copy of a bitmap, with the text size given in dp and
 * converted to pixels. MapUtil and the driving route overlay use it to number marker icons.
 */
package cn.velratix.reactnativebaidumap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageUtil {

    public static Bitmap drawTextToCenter(Context context, Bitmap bitmap, String text, int textSize, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The size argument is treated as dp; for example, 17 at density 2.0 becomes 34 px.
        paint.setTextSize(dp2px(context, textSize));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // For a 100×100 bitmap and text bounds of 40×20, x = (100-40)/2-3 = 27 and baseline y =
        // (100+20)/2-5 = 55; the fixed offsets shift the text left and up.
        return drawTextToBitmap(context, bitmap, text, paint, bounds,
                (bitmap.getWidth() - bounds.width())/2 - 3,
                (bitmap.getHeight() + bounds.height()) / 2 - 5);
    }

    private static Bitmap drawTextToBitmap(Context context, Bitmap bitmap, String text, Paint paint,
                                           Rect bounds,int paddingLeft, int paddingTop) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if(bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Canvas canvas = new Canvas(bitmap);
        // The y value is the text baseline, not its top edge.
        canvas.drawText(text, paddingLeft, paddingTop, paint);
        return bitmap;
    }

    public static int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 17 dp at
        // density 1.5 gives 25.5+0.5 = 26.
        return (int) (dipValue * scale + 0.5f);
    }
}
