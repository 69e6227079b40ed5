/*
 * Draws the scan overlay over the camera preview, placed by the CameraManager's framing rectangle:
 * a mask outside the frame, marks at its corners, and a line that moves down one step per draw.
 * Each onDraw schedules a redraw of the frame area 20 ms later, so the animation runs for as long
 * as the view is drawn; drawViewfinder sends the line back to the top.
 */
package com.dortemex.android.lib.scancode.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dortemex.android.lib.scancode.R;
import com.dortemex.android.lib.scancode.barcode.camera.CameraManager;

/**
 * 扫码取景框：取景框外为半透明遮罩，四角为主色角标，框内一条扫描线上下移动。
 */
public class ViewfinderView extends View {

    private static final long ANIMATION_DELAY_MS = 20L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager mCameraManager;
    private int mScanLineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        mCameraManager = cameraManager;
        invalidate();
    }

    /** 重新绘制取景框（解码结果出来后恢复扫描时调用） */
    public void drawViewfinder() {
        mScanLineTop = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setCameraManager supplies the source of the framing rectangle.
        if (mCameraManager == null) {
            return;
        }
        Rect frame = mCameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        mPaint.setColor(getResources().getColor(R.color.lib_scancode_viewfinder_mask));
        // Four rectangles cover the space above, left of, right of and below the frame, leaving
        // the frame itself unmasked.
        canvas.drawRect(0, 0, width, frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
        canvas.drawRect(0, frame.bottom, width, height, mPaint);

        // Corner marks are a tenth of the frame's shorter side long, and thick a sixth of that
        // length, at least 4 px. A 600 x 600 frame gives marks 60 px long and 10 px thick.
        int corner = Math.min(frame.width(), frame.height()) / 10;
        int thick = Math.max(4, corner / 6);
        mPaint.setColor(getResources().getColor(R.color.lib_scancode_viewfinder_head_colors));
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, mPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, mPaint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, mPaint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, mPaint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, mPaint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, mPaint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, mPaint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, mPaint);

        // The line goes back to the top once it passes the lowest point where a full-thickness
        // line still fits. It also goes back on the first draw after drawViewfinder sets it to -1.
        if (mScanLineTop < frame.top || mScanLineTop > frame.bottom - thick) {
            mScanLineTop = frame.top;
        }
        canvas.drawRect(frame.left + thick, mScanLineTop, frame.right - thick, mScanLineTop + thick / 2f, mPaint);
        mScanLineTop += Math.max(2, frame.height() / 100);
        postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }
}
