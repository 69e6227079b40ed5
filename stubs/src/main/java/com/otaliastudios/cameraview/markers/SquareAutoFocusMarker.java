package com.otaliastudios.cameraview.markers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the square auto-focus marker that the check cameras set on CameraView (not part of
 * the served cameraview 2.7.2, which has only DefaultAutoFocusMarker). A square outline that shows
 * while focusing (white) and turns green on success or red on failure before it hides.
 */
public class SquareAutoFocusMarker implements AutoFocusMarker {
    private View mSquare;
    private GradientDrawable mOutline;

    @Override
    public View onAttach(Context context, ViewGroup container) {
        int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
        mOutline = new GradientDrawable();
        mOutline.setColor(Color.TRANSPARENT);
        mOutline.setStroke(Math.max(1, size / 32), Color.WHITE);
        mSquare = new View(context);
        mSquare.setBackground(mOutline);
        mSquare.setVisibility(View.INVISIBLE);
        FrameLayout layout = new FrameLayout(context);
        layout.addView(mSquare, new FrameLayout.LayoutParams(size, size));
        // the marker layout centres this view on the touch point
        layout.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return layout;
    }

    @Override
    public void onAutoFocusStart(AutoFocusTrigger trigger, PointF point) {
        if (trigger != AutoFocusTrigger.GESTURE || mSquare == null) {
            return;
        }
        mOutline.setStroke(Math.max(1, mSquare.getLayoutParams().width / 32), Color.WHITE);
        mSquare.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAutoFocusEnd(AutoFocusTrigger trigger, boolean successful, PointF point) {
        if (trigger != AutoFocusTrigger.GESTURE || mSquare == null) {
            return;
        }
        mOutline.setStroke(Math.max(1, mSquare.getLayoutParams().width / 32), successful ? Color.GREEN : Color.RED);
        mSquare.postDelayed(() -> mSquare.setVisibility(View.INVISIBLE), 500);
    }
}
