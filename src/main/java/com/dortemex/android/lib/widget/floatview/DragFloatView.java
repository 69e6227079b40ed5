/*
 * Shows a subclass-built view in a separate window added through the activity's window manager,
 * sized and placed by the subclass's layout params. The content is created once by onCreateView,
 * either on the first findViewById or in create(), and is reused afterwards. A touch listener
 * moves the window by updating params.x and params.y during a drag, and returns false for taps so
 * the click listener still fires. create() does nothing while the view is shown or the activity is
 * finishing; destroy() removes the window and allows create() again.
 */
package com.dortemex.android.lib.widget.floatview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * A view floating over an activity in a window of its own, of the size and place subclasses give.
 * create() shows it, destroy() removes it; while draggable it follows the finger, and with
 * keepSide it then goes back to the nearer side. A tap goes to the click listener.
 */
public abstract class DragFloatView<T> {

    private final Activity activity;
    private View view;
    /** The content, made once: looked up before create() or shown by it. */
    private View content;
    private WindowManager.LayoutParams params;
    private View.OnClickListener clickListener;
    private boolean draggable = true;
    private boolean keepSide;
    /**
     * Set from generateWindowSize in create() and 0 before that; the side snap uses the width.
     */
    private int width;
    private int height;

    public DragFloatView(Activity activity) {
        this.activity = activity;
    }

    protected abstract View onCreateView();

    public abstract void applyData(T data);

    /** {width, height} of the window in px. */
    protected abstract int[] generateWindowSize();

    protected abstract WindowManager.LayoutParams generateWindowLayoutParam();

    private View content() {
        if (content == null) {
            content = onCreateView();
        }
        return content;
    }

    /** A view of the content, e.g. to fill before the float is shown. */
    public <V extends View> V findViewById(int id) {
        return content().findViewById(id);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setKeepSide(boolean keepSide) {
        this.keepSide = keepSide;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getScreenWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public int dp2px(float dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    public void create() {
        // A second create() while shown does nothing, so the same view is never added twice.
        if (view != null || activity.isFinishing()) {
            return;
        }
        int[] size = generateWindowSize();
        // Stored before generateWindowLayoutParam runs, so a subclass can read getWidth and
        // getHeight there.
        width = size[0];
        height = size[1];
        view = content();
        view.setOnClickListener(clickListener);
        view.setOnTouchListener(new DragListener());
        params = generateWindowLayoutParam();
        // The token of the activity's decor view ties this window to the activity.
        params.token = activity.getWindow().getDecorView().getWindowToken();
        try {
            activity.getWindowManager().addView(view, params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            view = null;
        }
    }

    public void destroy() {
        // Removes the view only while it is still attached; removeViewImmediate takes it out at
        // once.
        if (view != null && view.getParent() != null) {
            activity.getWindowManager().removeViewImmediate(view);
        }
        view = null;
    }

    /**
     * Records the start point on down and moves the window by the finger's raw screen offset, so
     * the movement does not depend on the window's own moving position.
     */
    private class DragListener implements View.OnTouchListener {
        private float downRawX;
        private float downRawY;
        private int downX;
        private int downY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When dragging is off, every event goes on to the view, so taps still reach the click
            // listener.
            if (!draggable) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downX = params.x;
                    downY = params.y;
                    moved = false;
                    // Returning false on down lets the view's own click handling follow the
                    // gesture.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - downRawX);
                    int dy = (int) (event.getRawY() - downRawY);
                    // A 4dp slop tells a tap from a drag; once moved, the window follows every
                    // later move. For example, at density 2 the finger must pass 8px on either
                    // axis.
                    if (moved || Math.abs(dx) > dp2px(4) || Math.abs(dy) > dp2px(4)) {
                        moved = true;
                        params.x = downX + dx;
                        params.y = downY + dy;
                        activity.getWindowManager().updateViewLayout(v, params);
                    }
                    return moved;
                case MotionEvent.ACTION_UP:
                    if (moved && keepSide) {
                        // Snaps by the window's centre. For example, screen 1080, width 200 and x
                        // 500 give a centre of 600, which is not below 540, so x becomes 880.
                        params.x = params.x + width / 2 < getScreenWidth() / 2 ? 0 : getScreenWidth() - width;
                        activity.getWindowManager().updateViewLayout(v, params);
                    }
                    // Returning true after a drag keeps the up event from the view's click
                    // handling, so a drag never counts as a tap.
                    return moved;
                default:
                    return false;
            }
        }
    }
}
