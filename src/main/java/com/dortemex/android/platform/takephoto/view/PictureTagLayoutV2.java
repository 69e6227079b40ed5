/*
 * Hosts movable text tags laid over a picture and turns touch gestures into drag, tap and delete
 * actions on them. On down, onTouch records the touched child and its start position. On move,
 * moveView makes the tag follow the finger within the layout's bounds. On a short up, the tag is
 * reported through TagClick when clickDelete finds its delete zone, and otherwise its direction
 * flips. addLab creates tags, and showDeleteBt forwards a flag to each tag; the tap path casts
 * children to PictureTagViewV2.
 */
package com.dortemex.android.platform.takephoto.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class PictureTagLayoutV2 extends RelativeLayout implements View.OnTouchListener {

    /**
     * Tap tolerance in pixels on each axis: a down at (100,100) and an up at (104,103) is a tap,
     * while an up at (105,100) is not.
     */
    private static final int CLICKRANGE = 5;
    private View touchView;
    private View clickView;
    private TagClick tagClick;

    public void setTagClick(TagClick tagClick) {
        this.tagClick = tagClick;
    }

    public PictureTagLayoutV2(Context context) {
        super(context, null);
        init();
    }

    public PictureTagLayoutV2(Context context, AttributeSet attrs) {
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
     * Finger position and the touched tag's left/top, captured on ACTION_DOWN; moveView offsets
     * from these so the tag keeps its grip point instead of jumping to the finger.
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
                // hasView sets touchView and brings the hit tag to the front; only after a hit are
                // its start offsets read.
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

                // A tap needs a tag under the finger and less than CLICKRANGE of movement on both
                // axes; the delete test uses the down point, not the up point.
                if (touchView != null && Math.abs(endX - startX) < CLICKRANGE && Math.abs(endY - startY) < CLICKRANGE) {
                    clickView = touchView;
                    if (clickDelete(startX, startY)) {
                        if (tagClick != null) {
                            tagClick.onClick(clickView);
                        }
                    } else {
                        ((PictureTagViewV2) touchView).directionChange();
                    }
                }
                // Cleared so MOVE events arriving before the next DOWN move nothing.
                touchView = null;
                break;
        }
        // Consuming every event keeps the rest of the gesture (MOVE and UP) coming to this
        // listener.
        return true;
    }

    public void addLab(int x, int y, String tag, int dotNum, String Level) {   //新增标签
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        PictureTagViewV2 labelView;
        // Anchors past the middle open leftward: with width 1000 and x 700, leftMargin is 700 - 80
        // = 620 and direction is Right, while x 300 keeps leftMargin 300 and direction Left. The
        // width and height come from PictureTagView.
        if (x > (getWidth() * 0.5) ) {
            layoutparams.leftMargin = x - PictureTagView.getViewWidth();
            labelView = new PictureTagViewV2(getContext(), PictureTagViewV2.Direction.Right);
        } else {
            layoutparams.leftMargin = x;
            labelView = new PictureTagViewV2(getContext(), PictureTagViewV2.Direction.Left);
        }
        labelView.setTag(dotNum);
        labelView.initTag(tag, Level);

        layoutparams.topMargin = y;
        // Vertical clamp with the 50 px height: y -20 becomes 0, and with a layout height of 600,
        // y 580 becomes 550. The horizontal position is not clamped.
        if (layoutparams.topMargin < 0) {
            layoutparams.topMargin = 0;
        } else if ((layoutparams.topMargin + PictureTagView.getViewHeight() > getHeight())) {
            layoutparams.topMargin = getHeight() - PictureTagView.getViewHeight();
        }

        addView(labelView, layoutparams);
    }

    private void moveView(int x, int y) {
        if(touchView == null) return;

        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Finger offset from the down point is added to the tag's start: a down at x 200 on a tag
        // at left 150, moved to 260, gives leftMargin 210.
        layoutparams.leftMargin = x - startX + startTouchViewLeft;
        layoutparams.topMargin = y - startY + startTouchViewTop;
        // Each axis is checked on its own; a step that would leave the layout keeps the current
        // coordinate on that axis, so the tag can still slide along the other.
        if (layoutparams.leftMargin < 0 || layoutparams.leftMargin + touchView.getWidth() > getWidth()) {
            layoutparams.leftMargin = touchView.getLeft();
        }
        if (layoutparams.topMargin < 0 || layoutparams.topMargin + touchView.getHeight() > getHeight()) {
            layoutparams.topMargin = touchView.getTop();
        }
        touchView.setLayoutParams(layoutparams);
    }

    /**
     * Hit test in child order; the first child whose bounds contain the point becomes touchView
     * and is raised so it draws above the others. On a miss it clears touchView and returns false.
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
        // Fraction of the tag's width that splits it: for a tag spanning 100 to 200 the split is
        // at 158, so a Left tag reports delete for x > 158 and a Right tag for x < 158.
        double deleteWidth = 0.58;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast, so any child that is not a PictureTagViewV2 throws
            // ClassCastException here.
            PictureTagViewV2 childView = (PictureTagViewV2) getChildAt(i);
            int left = (int) childView.getX();
            int top = (int) childView.getY();
            int right = childView.getRight();
            int bottom = childView.getBottom();

            Rect rect = new Rect(left, top, right, bottom);
            if (rect.contains(x, y)) {
                if (childView.getDirection() == PictureTagViewV2.Direction.Left) {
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
     * isShow goes unchanged to each tag's hideDelete; children of other types are skipped.
     */
    public void showDeleteBt(boolean isShow) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof PictureTagViewV2) {
                ((PictureTagViewV2) childView).hideDelete(isShow);
            }
        }
        invalidate();
    }

    /**
     * Receives the tag view whose delete zone was tapped; it may be left unset, in which case
     * delete taps do nothing.
     */
    public interface TagClick {
        void onClick(View view);
    }

}
