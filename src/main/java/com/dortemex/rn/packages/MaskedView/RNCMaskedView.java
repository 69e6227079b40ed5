/*
 * Draws the children first with the mask child hidden, then renders that child into a bitmap the
 * size of the view and blends the bitmap over the result with DST_IN. That keeps the children's
 * pixels only where the mask has alpha, scaled by that alpha.
 */
package com.dortemex.rn.packages.MaskedView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.facebook.react.views.view.ReactViewGroup;

/**
 * Shows its children only where its first child (the mask element, not drawn itself) is opaque.
 */
public class RNCMaskedView extends ReactViewGroup {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RNCMaskedView(Context context) {
        super(context);
        // A software layer gives the view its own offscreen buffer, so DST_IN combines only with
        // pixels this view has drawn.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View mask = getChildCount() > 0 ? getChildAt(0) : null;
        // With no child or a zero size, the children are drawn unmasked; the size check also keeps
        // createBitmap from getting a zero dimension.
        if (mask == null || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The mask is made invisible only for this pass, so the children draw without it, and it
        // is shown again before it is rendered into the bitmap.
        mask.setVisibility(View.INVISIBLE);
        super.dispatchDraw(canvas);
        mask.setVisibility(View.VISIBLE);
        // A new bitmap is made on every draw and recycled right after it is composited.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mask.draw(new Canvas(bitmap));
        canvas.drawBitmap(bitmap, 0, 0, mPaint);
        bitmap.recycle();
    }
}
