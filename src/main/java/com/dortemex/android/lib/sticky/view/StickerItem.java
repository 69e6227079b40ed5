/*
 * Holds one bitmap sticker and draws it onto a canvas it is handed, through a matrix, with an
 * optional white outline and corner dots around it. `init` must run first. It fits the background
 * image (`imgWidth` × `imgHeight`) into the host view, sizes the sticker, and parks it near the
 * bottom-right of that area. It then builds `matrix`, `dstRect` and `helpBox`. After that,
 * `updatePos` moves all three by the same offset so they stay in step, and `draw` reads them.
 */
package com.dortemex.android.lib.sticky.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.log.LogUtil;

public class StickerItem extends View {

    public Bitmap bitmap;
    public Rect srcRect;
    private RectF dstRect;
    public Matrix matrix;
    public RectF helpBox;
    int displayWidth;
    int displayHeight;
    int showHeight;
    boolean isDrawHelpTool = false;
    /**
     * Aspect ratio of the background image. Both values must be set before `init`, because the fit
     * calculation divides by them.
     */
    private int imgWidth;
    private float imgHeight;


    private Paint helpBoxPaint = new Paint();
    private Paint cornerDotPaint = new Paint();
    private int HELP_BOX_PAD;
    private Context mContext;
    /**
     * These are static, so every item shares them, and each call to `init` overwrites them with
     * dp-based values.
     */
    private static int mOffsetX = 30;
    private static int mOffsetY = 60;

    public StickerItem(Context context) {
        super(context);
        mContext = context;
        helpBoxPaint.setColor(Color.WHITE);
        helpBoxPaint.setStyle(Paint.Style.STROKE);
        helpBoxPaint.setAntiAlias(true);
        helpBoxPaint.setStrokeWidth(DensityUtils.dip2px(1.0f));
        cornerDotPaint.setColor(Color.WHITE);
        cornerDotPaint.setStyle(Paint.Style.FILL);
        cornerDotPaint.setAntiAlias(true);
        dstPaint = new Paint();
        dstPaint.setColor(Color.RED);
        dstPaint.setAlpha(120);
    }

    public RectF getDstRect() {
        return dstRect;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    /**
     * Centres the display area on the screen width. For example, a 1080 px screen and a 900 px
     * area give 90.
     */
    public int getDisplayX() {
        return (ScreenUtils.getScreenWidth(mContext) - displayWidth) / 2;
    }

    /**
     * Centres the display area vertically within `showHeight`, clamped at 0 so an area taller than
     * `showHeight` starts at the top.
     */
    public int getDisplayY() {
        return Math.max((showHeight - displayHeight) / 2, 0);
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    void setImgHeight(float imgHeight) {
        this.imgHeight = imgHeight;
    }

    /**
     * Needs a context that is an Activity, or the cast below throws, and a view that is already
     * laid out, because its width is used as a divisor.
     */
    public void init(Bitmap bitmap, View view) throws Exception {
        HELP_BOX_PAD = DensityUtils.dip2px(4.0f);
        mOffsetX = DensityUtils.dip2px(10.0f);
        mOffsetY = DensityUtils.dip2px(20.0f);

        this.bitmap = bitmap;
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Caps the sticker at half the view width and keeps the bitmap's aspect ratio. For
        // example, a 400×200 bitmap in a 600 px view gives w = min(400, 300) = 300 and h = 300 ×
        // 200 / 400 = 150.
        int w = Math.min(bitmap.getWidth(), view.getWidth() >> 1);
        int h = w * bitmap.getHeight() / bitmap.getWidth();

        int[] info = QMUIDisplayHelper.getRealScreenSize(mContext);
        final Activity activity = (Activity) mContext;
        // Usable height: the real screen height, minus the navigation bar when it is shown, minus
        // 60 dp.
        showHeight = info[1] - (DeviceUtils.isNavigationBarShow(activity) ? DeviceUtils.getNavigationBarHeight(
                activity) : 0) - DensityUtils.dip2px(60.0f);
        LogUtil.e("showHeight: " + showHeight);
        // Each branch fits one side of the image to the view, then refits to the other side if the
        // first result overflows. For example, a 1000×500 image in a 1080×1500 view takes the
        // first branch: width 1080, height 540, which fits.
        if (showHeight / view.getWidth() - imgHeight / imgWidth > 0) {
            displayWidth = view.getWidth();
            displayHeight = (int) (displayWidth * imgHeight / imgWidth);
            if (displayHeight > view.getHeight()) {
                displayHeight = view.getHeight();
                displayWidth = (int) (displayHeight * imgWidth / imgHeight);
            }
        } else {
            displayHeight = view.getHeight();
            displayWidth = (int) (displayHeight * imgWidth / imgHeight);
            if (displayWidth > view.getWidth()) {
                displayWidth = view.getWidth();
                displayHeight = (int) (displayWidth * imgHeight / imgWidth);
            }
        }

        //限定贴纸大小
        float scaleXY;
        float width = w;
        float height = h;

        // At most one branch applies. Both dimensions are multiplied by the same factor, so the
        // aspect ratio is kept.
        if (h > displayHeight) {
            scaleXY = 0.8f * displayHeight / bitmap.getHeight();
            height *= scaleXY;
            width *= scaleXY;
        } else if (w > displayWidth) {
            scaleXY = 0.8f * displayWidth / bitmap.getWidth();
            width *= scaleXY;
            height *= scaleXY;
        }

        // The right edge is inset by the padding plus `mOffsetX`. The bottom edge is raised below
        // by `mOffsetY` as well, so the whole outline stays inside the display area.
        float right = getDisplayX() + displayWidth - HELP_BOX_PAD - mOffsetX;
        float bottom = getDisplayY() + displayHeight - HELP_BOX_PAD;

        dstRect = new RectF(right - width, bottom - height - mOffsetY, right, bottom - mOffsetY);

        matrix = new Matrix();
        //位移
        matrix.postTranslate(dstRect.left, dstRect.top);
        //缩放
        matrix.postScale(width / bitmap.getWidth(), height / bitmap.getHeight(), dstRect.left, dstRect.top);
        isDrawHelpTool = true;
        // The outline is a copy of `dstRect`, grown by `HELP_BOX_PAD` on every side.
        helpBox = new RectF(dstRect);
        updateHelpBoxRect();
    }

    private void updateHelpBoxRect() {
        helpBox.left -= HELP_BOX_PAD;
        helpBox.right += HELP_BOX_PAD;
        helpBox.top -= HELP_BOX_PAD;
        helpBox.bottom += HELP_BOX_PAD;
    }


    private Paint dstPaint;

    /**
     * The matrix and both rectangles must receive the same offset. Otherwise the drawn bitmap and
     * the touch-hit box would drift apart.
     */
    public void updatePos(float offsetX, float offsetY) {
        //位移
        matrix.postTranslate(offsetX, offsetY);
        dstRect.offset(offsetX, offsetY);
        helpBox.offset(offsetX, offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The bitmap is placed only through `matrix`; `dstRect` itself is not used for drawing.
        canvas.drawBitmap(bitmap, matrix, null);
        if (isDrawHelpTool) {
            canvas.save();
            canvas.drawRect(new RectF(helpBox.left, helpBox.top, helpBox.right, helpBox.bottom), helpBoxPaint);
            float r = DensityUtils.dip2px(2.0f);
            canvas.drawCircle(helpBox.left, helpBox.top, r, cornerDotPaint);
            canvas.drawCircle(helpBox.right, helpBox.top, r, cornerDotPaint);
            canvas.drawCircle(helpBox.left, helpBox.bottom, r, cornerDotPaint);
            canvas.drawCircle(helpBox.right, helpBox.bottom, r, cornerDotPaint);
            canvas.restore();
        }
    }
}
