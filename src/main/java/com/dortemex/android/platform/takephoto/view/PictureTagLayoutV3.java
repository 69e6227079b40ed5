/*
 * Hosts movable text tags over a picture and maps touches to drag, tap and delete actions. onTouch
 * captures the hit child and its position on down. moveView drags it within bounds on move. On a
 * short up, the tag is reported via TagClick if the press was in its delete zone, and otherwise
 * its direction flips. Tags made by addLab also flip when their dot is clicked, and that click is
 * reported to the Sensors Data auto-track helper. The tap path casts children to PictureTagViewV3.
 */
package com.dortemex.android.platform.takephoto.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class PictureTagLayoutV3 extends RelativeLayout implements View.OnTouchListener {

    /**
     * Pixel tolerance per axis for a tap: moving from (50,50) to (54,52) still counts as a tap,
     * while moving to (55,50) does not.
     */
    private static final int CLICKRANGE = 5;
    private View touchView;
    private View clickView;
    private TagClick tagClick;

    public void setTagClick(TagClick tagClick) {
        this.tagClick = tagClick;
    }

    public PictureTagLayoutV3(Context context) {
        super(context, null);
        init();
    }

    public PictureTagLayoutV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化手势事件
     * */
    private void init() {
        setOnTouchListener(this);
    }

    private long lasTime;
    private long currentTime;
    /**
     * Down-point coordinates and the tag's starting left/top; drag positions are computed relative
     * to these so the tag moves by the finger's delta.
     */
    int startX = 0;
    int startY = 0;
    int startTouchViewLeft = 0;
    int startTouchViewTop = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lasTime = System.currentTimeMillis();
                touchView = null;
                startX = (int) event.getX();
                startY = (int) event.getY();
                // Start offsets are read only when hasView found a tag, since touchView is null
                // otherwise.
                if (hasView(startX, startY)) {
                    startTouchViewLeft = touchView.getLeft();
                    startTouchViewTop = touchView.getTop();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveView((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                int endX = (int) event.getX();
                int endY = (int) event.getY();

                // Both axes must stay under CLICKRANGE and a tag must have been hit; delete
                // detection uses the original down point.
                if (touchView != null && Math.abs(endX - startX) < CLICKRANGE && Math.abs(endY - startY) < CLICKRANGE) {
                    clickView = touchView;
                    if (clickDelete(startX, startY)) {
                        if (tagClick != null) {
                            tagClick.onClick(clickView);
                        }
                    } else {
                        ((PictureTagViewV3) touchView).directionChange();
                    }
                }
                // Dropping the touched tag ends the gesture, so stray MOVE events do nothing until
                // the next DOWN.
                touchView = null;
                break;
        }
        // Returning true for every action keeps this listener receiving the MOVE and UP events
        // that follow a DOWN.
        return true;
    }

    public void addLab(int x, int y, String tag, int dotNum, String Level) {   //新增标签
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        PictureTagViewV3 labelView;
        // Right half anchors open leftward: with a layout width of 800 and x 500, the tag's left
        // edge is 500 minus the view width and its direction is Right; x 300 puts the left edge at
        // 300 with direction Left.
        if (x > (getWidth() * 0.5) ) {
            layoutparams.leftMargin = x - PictureTagViewV3.getViewWidth();
            labelView = new PictureTagViewV3(getContext(), PictureTagViewV3.Direction.Right);
        } else {
            layoutparams.leftMargin = x;
            labelView = new PictureTagViewV3(getContext(), PictureTagViewV3.Direction.Left);
        }
        labelView.setTag(dotNum);
        // labelView is assigned in two branches, so it is not effectively final; the lambda
        // captures this final copy instead.
        PictureTagViewV3 finalLabelView = labelView;
        // Clicking the dot flips the tag in place, then reports the click to the analytics
        // tracker.
        labelView.setDotClickListener(view -> {
            finalLabelView.directionChange();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        labelView.initTag(tag, Level);

        layoutparams.topMargin = y;
        // Negative y clamps to 0, and a y whose tag would overflow the bottom is pulled up to
        // height minus the view height; x is not clamped.
        if (layoutparams.topMargin < 0) {
            layoutparams.topMargin = 0;
        } else if ((layoutparams.topMargin + PictureTagViewV3.getViewHeight() > getHeight())) {
            layoutparams.topMargin = getHeight() - PictureTagViewV3.getViewHeight();
        }

        addView(labelView, layoutparams);
    }

    private void moveView(int x, int y) {
        if(touchView == null) return;

        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The new margin is the finger's delta plus the start position: a down at y 400 on a tag
        // at top 380, moved to 420, gives topMargin 400.
        layoutparams.leftMargin = x - startX + startTouchViewLeft;
        layoutparams.topMargin = y - startY + startTouchViewTop;
        // A step that would cross an edge on one axis keeps the tag's current coordinate there,
        // while the other axis still follows the finger.
        if (layoutparams.leftMargin < 0 || layoutparams.leftMargin + touchView.getWidth() > getWidth()) {
            layoutparams.leftMargin = touchView.getLeft();
        }
        if (layoutparams.topMargin < 0 || layoutparams.topMargin + touchView.getHeight() > getHeight()) {
            layoutparams.topMargin = touchView.getTop();
        }
        touchView.setLayoutParams(layoutparams);
    }

    /**
     * The first child in index order containing the point is taken as touchView and brought to
     * front; a miss clears touchView.
     */
    private boolean hasView(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int left = (int) childView.getX();
            int top = (int) childView.getY();
            int right = childView.getRight();
            int bottom = childView.getBottom();

            Rect rect = new Rect(left, top, right, bottom);
            if (rect.contains(x, y)) {
                touchView = childView;
                childView.bringToFront();
                return true;
            }
        }
        touchView = null;
        return false;
    }

    private boolean clickDelete(int x, int y) {
        // Split point at 58% of the tag's width: a tag from 0 to 100 splits at 58, so Left tags
        // report delete to the right of it and Right tags to the left.
        double deleteWidth = 0.58;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast, so children other than PictureTagViewV3 throw
            // ClassCastException here.
            PictureTagViewV3 childView = (PictureTagViewV3) getChildAt(i);
            int left = (int) childView.getX();
            int top = (int) childView.getY();
            int right = childView.getRight();
            int bottom = childView.getBottom();

            Rect rect = new Rect(left, top, right, bottom);
            if (rect.contains(x, y)) {
                if (childView.getDirection() == PictureTagViewV3.Direction.Left) {
                    if (x > rect.left + ((rect.right - rect.left) * deleteWidth)) {
                        return true;
                    }
                } else {
                    if (x < rect.left + ((rect.right - rect.left) * deleteWidth)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Forwards isShow unchanged to each tag's hideDelete, skipping other children, then
     * invalidates to redraw.
     */
    public void showDeleteBt(boolean isShow) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof PictureTagViewV3) {
                ((PictureTagViewV3) childView).hideDelete(isShow);
            }
        }
        invalidate();
    }

    /**
     * Callback for a tap in a tag's delete zone, receiving that tag view; when unset, such taps do
     * nothing.
     */
    public interface TagClick {
        void onClick(View view);
    }

}
